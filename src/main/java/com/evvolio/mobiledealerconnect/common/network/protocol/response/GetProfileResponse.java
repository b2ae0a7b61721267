/*
 * Maps a profile reply whose optional data element must hold a profiles element when present.
 * getProfiles therefore returns null only when data itself is absent.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Profiles;

import org.simpleframework.xml.Element;

public class GetProfileResponse extends Response {

    @Element(required = false)
    private Data data;

    public static GetProfileResponse parse(final byte[] message) throws Exception {
        return parse(message, GetProfileResponse.class);
    }

    private static class Data {

        @Element
        private Profiles profiles;

    }

    public Profiles getProfiles() {
        return data != null ? data.profiles : null;
    }

}
