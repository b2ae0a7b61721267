/*
 * Response listing cancel reasons, with the JSON array named reasons bound to responseData.
 * D2DBlockReasonResponse and D2DRemoveBlockResponse reuse this same shape.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents response for d2d cancel reason invocation request.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DCancelReasonResponse extends D2DResponse {

    /**
     * The explicit property name binds the JSON key reasons rather than the field name.
     */
    @JsonProperty("reasons")
    List<Reason> responseData;

    public List<Reason> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<Reason> responseData) {
        this.responseData = responseData;
    }

}
