/*
 * Response to a d2d request-detail fetch, holding a RequestInfoCL alongside the common D2DResponse
 * fields.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents response for d2d request(s) detail fetching .
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DGetRequestInfoResponse extends D2DResponse {

    @JsonProperty
    private RequestInfoCL requestInfo;

    /**
     * Jackson creates the object through this empty constructor. It then fills requestInfo through
     * the annotated field, since there is no setter.
     */
    public D2DGetRequestInfoResponse() {
    }

    public D2DGetRequestInfoResponse(RequestInfoCL requestInfo) {
        this.requestInfo = requestInfo;
    }

    public RequestInfoCL getRequestInfo() {
        return requestInfo;
    }

}
