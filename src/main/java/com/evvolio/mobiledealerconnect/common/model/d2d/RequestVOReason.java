package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A RequestVO that also carries the reason of a cancel or block.
 */
public class RequestVOReason extends RequestVO {
    @JsonProperty
    private String reason;

    /**
     * The reason is written as the JSON field "reason" next to the fields of RequestVO.
     */
    public RequestVOReason(List<? extends BaseDealer> shippingDealers, long requestNumber, String reason) {
        super(shippingDealers, requestNumber);
        this.reason = reason;
    }
}
