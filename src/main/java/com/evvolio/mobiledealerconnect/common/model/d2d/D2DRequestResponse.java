/*
 * Response whose JSON array named requests binds to a list of Request items, alongside the common
 * D2DResponse fields.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DRequestResponse extends D2DResponse {

    /**
     * Left null when the JSON has no requests key; unknown keys are skipped.
     */
    @JsonProperty("requests")
    List<Request> responceData;

    public List<Request> getResponceData() {
        return responceData;
    }

    public void setResponceData(List<Request> responceData) {
        this.responceData = responceData;
    }
}
