/*
 * Wraps a RequestVOAcknowledge as the single requestVO JSON property of a d2d acknowledge request;
 * unknown properties are skipped when reading.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request for d2d acknowledge.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DAcknowledgeRequest {

    @JsonProperty
    private RequestVOAcknowledge requestVO;

    /**
     * There is no no-argument constructor, so default Jackson deserialization cannot create
     * instances.
     */
    public D2DAcknowledgeRequest(RequestVOAcknowledge requestVO) {
        this.requestVO = requestVO;
    }

    public RequestVOAcknowledge getRequestVO() {
        return requestVO;
    }

    public void setRequestVO(RequestVOAcknowledge requestVO) {
        this.requestVO = requestVO;
    }

}
