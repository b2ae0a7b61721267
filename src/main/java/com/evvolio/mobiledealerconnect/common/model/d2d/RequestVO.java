/*
 * Sends a request number together with a list of dealers of any BaseDealer subtype. JsonAutoDetect
 * makes Jackson read and write the two fields directly and ignore the getters and setters, so the
 * JSON keys are the field names.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RequestVO {
    @JsonProperty
    private List<? extends BaseDealer> shippingDealers;
    @JsonProperty
    private long requestNumber;

    /**
     * Gives Jackson a no-arg constructor for creating an instance before it fills the fields.
     */
    public RequestVO(){

    }

    /**
     * Stores the given list reference as passed.
     */
    public RequestVO(List<? extends BaseDealer> shippingDealers, long requestNumber) {
        this.shippingDealers = shippingDealers;
        this.requestNumber = requestNumber;
    }

    public List<? extends BaseDealer> getShippingDealers() {
        return shippingDealers;
    }

    public void setShippingDealers(List<? extends BaseDealer> shippingDealers) {
        this.shippingDealers = shippingDealers;
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(long requestNumber) {
        this.requestNumber = requestNumber;
    }


}
