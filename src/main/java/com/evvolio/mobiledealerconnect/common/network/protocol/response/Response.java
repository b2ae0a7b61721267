/*
 * Base for replies that carry a mandatory status element with api version, error code,
 * description, message and timestamp. Parsed instances always have a status, because the element
 * is required. Instances built in code get one lazily through setTimestamp.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.network.protocol.Message;

import org.simpleframework.xml.Element;

public abstract class Response extends Message {

    @Element
    private Status status;

    /**
     * Creating Status here lets a response made without parsing carry a timestamp; its other
     * fields stay null or zero.
     */
    public void setTimestamp(final long timestamp) {
        if (status == null) {
            status = new Status();
        }
        status.timestamp = timestamp;
    }

    /**
     * Reads status directly; on an instance whose status was never set, call isStatusAvailable
     * first.
     */
    public long getTimestamp() {
        return status.timestamp;
    }

    public int getErrorCode() {
        return status.errorCode;
    }

    public String getErrorDescription() {
        return status.errorDescription;
    }

    public String getErrorMessage() {
        return status.errorMessage;
    }

    public String getApiVersion() {
        return status.apiVersion;
    }

    public boolean isStatusAvailable() {
        return status != null;
    }

    private static class Status {

        @Element(name = "api_version", required = false)
        private String apiVersion;

        @Element(name = "error_code", required = false)
        private int errorCode;

        @Element(name = "error_description", required = false)
        private String errorDescription;

        @Element(name = "error_message", required = false)
        private String errorMessage;

        @Element(name = "timeStamp", required = false)
        private long timestamp;

    }

}
