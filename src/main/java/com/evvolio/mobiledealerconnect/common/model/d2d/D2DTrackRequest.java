/*
 * Request body for tracking a d2d shipment, wrapping one RequestVOTrack under the requestVO key.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request for d2d shipment tracking.
 *
 */
public class D2DTrackRequest {

    @JsonProperty
    private RequestVOTrack requestVO;

    /**
     * Default Jackson deserialization cannot create this class, because there is no no-argument
     * constructor.
     */
    public D2DTrackRequest(RequestVOTrack requestVO) {
        this.requestVO = requestVO;
    }

    public RequestVOTrack getRequestVO() {
        return requestVO;
    }

    public void setRequestVO(RequestVOTrack requestVO) {
        this.requestVO = requestVO;
    }

}
