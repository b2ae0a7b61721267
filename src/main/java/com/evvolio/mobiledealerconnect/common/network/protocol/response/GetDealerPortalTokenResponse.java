/*
 * Maps a token reply onto nested optional data and tokens elements, so getTokens returns null when
 * either is absent. Parsing is handed to the generic Message parse with this class as the target.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;

import org.simpleframework.xml.Element;

public class GetDealerPortalTokenResponse extends Response {

    @Element(required = false)
    private Data data;

    public static GetDealerPortalTokenResponse parse(final byte[] message) throws Exception {
        return parse(message, GetDealerPortalTokenResponse.class);
    }

    private static class Data {

        @Element(required = false)
        private Tokens tokens;

    }

    public Tokens getTokens() {
        return data != null ? data.tokens : null;
    }

}
