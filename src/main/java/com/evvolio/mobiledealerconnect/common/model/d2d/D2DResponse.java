package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Status part of every d2d reply; responseStatus is "success" when the call worked, otherwise
 * errorDesc tells why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DResponse {
    /**
     * There are no setters, so only Jackson fills these fields.
     */
    @JsonProperty
    private String responseStatus;
    @JsonProperty
    private String errorDesc;

    public String getResponseStatus() {
        return responseStatus;
    }

    /**
     * This stays null when the reply carries no errorDesc.
     */
    public String getErrorDesc() {
        return errorDesc;
    }
}
