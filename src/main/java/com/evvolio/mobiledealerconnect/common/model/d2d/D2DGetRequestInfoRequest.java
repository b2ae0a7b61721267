/*
 * Request body for fetching d2d request details, carrying one RequestVOInfo under the requestVO
 * key.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request for d2d request(s) detail fetching .
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DGetRequestInfoRequest {

    @JsonProperty
    private RequestVOInfo requestVO;

    /**
     * The value is fixed at construction, since there is no setter and no no-argument constructor.
     */
    public D2DGetRequestInfoRequest(RequestVOInfo requestVO) {
        this.requestVO = requestVO;
    }

    public RequestVOInfo getRequestVO() {
        return requestVO;
    }

}
