/*
 * Response whose JSON array named requests is bound to a list of Receive items, alongside the
 * common D2DResponse fields; unknown properties are ignored.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DReceivingResponse extends D2DResponse {

    /**
     * Stays null when the JSON has no requests key.
     */
    @JsonProperty("requests")
    List<Receive> responseData;

    public List<Receive> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<Receive> responseData) {
        this.responseData = responseData;
    }
}
