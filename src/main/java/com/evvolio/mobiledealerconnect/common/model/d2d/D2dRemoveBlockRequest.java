/*
 * Request body for removing a block on a d2d shipment: a requestVO and a list of rejected parts.
 * Getter and setter detection is switched off, so only these two fields are serialized.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request for block remove of d2d shipment.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class D2dRemoveBlockRequest {

    @JsonProperty
    private RequestVORemoveRequest requestVO;
    @JsonProperty
    private List<Part> rejectedParts;

    /**
     * The list always starts with exactly the one given part; a null part becomes a single null
     * entry.
     */
    public D2dRemoveBlockRequest(RequestVORemoveRequest requestVO, Part part) {
        this.requestVO = requestVO;
        rejectedParts = new ArrayList<>();
        rejectedParts.add(part);
    }

    public RequestVORemoveRequest getRequestVO() {
        return requestVO;
    }

    public List<Part> getRejectedParts() {
        return rejectedParts;
    }
}
