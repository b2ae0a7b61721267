/*
 * Maps a token reply whose optional data must hold tokens when present. Unlike the dealer portal
 * variant, getTokens returns null only when data itself is absent.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;

import org.simpleframework.xml.Element;

public class TokenResponse extends Response {

    @Element(required = false)
    private Data data;

    public static TokenResponse parse(final byte[] message) throws Exception {
        return parse(message, TokenResponse.class);
    }

    private static class Data {

        @Element
        private Tokens tokens;

    }

    public Tokens getTokens() {
        return data != null ? data.tokens : null;
    }

}
