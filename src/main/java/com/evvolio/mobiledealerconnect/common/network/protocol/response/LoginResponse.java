/*
 * Parses a login reply whose data element carries no fields; only the status handled by the
 * Response base is read.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import org.simpleframework.xml.Element;

@SuppressWarnings("unused")
public class LoginResponse extends Response {

    public static LoginResponse parse(final byte[] message) throws Exception {
        return parse(message, LoginResponse.class);
    }

    @Element(required = false)
    private Data data;

    private static class Data {

    }
}
