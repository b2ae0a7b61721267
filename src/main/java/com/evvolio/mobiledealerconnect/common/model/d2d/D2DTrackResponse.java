package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents response for d2d track shipment requests.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DTrackResponse extends D2DResponse {

    /**
     * This is null when the reply has no requestInfo; the status fields come from D2DResponse.
     */
    @JsonProperty
    private RequestInfo requestInfo;

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }
}
