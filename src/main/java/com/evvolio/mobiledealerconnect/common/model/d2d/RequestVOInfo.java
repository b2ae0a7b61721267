/*
 * Pairs a request number with a one-element list of shipping dealers built by the constructor.
 * Both fields are final, but the getter returns the live ArrayList, so callers can still add
 * dealers.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RequestVOInfo {
    @JsonProperty
    private final long requestNumber;
    @JsonProperty
    private final List<BaseDealer> shippingDealers;


    public RequestVOInfo(long requestNumber,  BaseDealer baseDealer) {
        this.requestNumber = requestNumber;
        this.shippingDealers = new ArrayList<>();
        this.shippingDealers.add(baseDealer);
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public List<BaseDealer> getShippingDealers() {
        return shippingDealers;
    }

}
