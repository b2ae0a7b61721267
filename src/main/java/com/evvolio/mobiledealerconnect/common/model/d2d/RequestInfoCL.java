/*
 * Carries a request's receiving dealer, part, shipping dealers, requested quantity and request
 * number for JSON. NON_NULL leaves null object fields out of the output, while the two int fields
 * are always written, as 0 when unset; unknown incoming keys are ignored.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RequestInfoCL {
    @JsonProperty
    private Dealer receivingDealer;
    /**
     * JSON keys equal the field names, so the part travels under partVO, the same key that Receive
     * and Request map to their part field.
     */
    @JsonProperty
    private Part partVO;
    @JsonProperty
    private List<ShippingDealer> shippingDealers;
    @JsonProperty
    private int requestQuantity;
    /**
     * An int here, while Request, RequestVO and the other request classes hold the request number
     * as a long.
     */
    @JsonProperty
    private int requestNumber;

    public int getRequestNumber() {
        return requestNumber;
    }

    public Dealer getReceivingDealer() {
        return receivingDealer;
    }

    public List<ShippingDealer> getShippingDealers() {
        return shippingDealers;
    }

    public void setShippingDealers(List<ShippingDealer> shippingDealers) {
        this.shippingDealers = shippingDealers;
    }

    public void setReceivingDealer(Dealer receivingDealer) {
        this.receivingDealer = receivingDealer;
    }

    public void setRequestNumber(int requestNumber) {
        this.requestNumber = requestNumber;
    }

    public Part getPartVO() {
        return partVO;
    }

    public void setPartVO(Part partVO) {
        this.partVO = partVO;
    }

    public int getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(int requestQuantity) {
        this.requestQuantity = requestQuantity;
    }
}
