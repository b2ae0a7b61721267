/*
 * Checked exception for network failures, with an optional underlying cause.
 */
package com.evvolio.mobiledealerconnect.common.network.c;

public class NetworkException extends Exception {
    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }
}
