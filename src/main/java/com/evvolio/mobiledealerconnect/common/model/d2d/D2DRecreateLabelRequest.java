package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request for shipping labels recreation of d2d request .
 *
 */
public class D2DRecreateLabelRequest {
    /**
     * Serialized by field, since there is no getter; there is also no unknown-property handling.
     */
    @JsonProperty
    private RequestVORecreateLabel requestVO;

    public D2DRecreateLabelRequest(RequestVORecreateLabel requestVO) {
        this.requestVO = requestVO;
    }
}
