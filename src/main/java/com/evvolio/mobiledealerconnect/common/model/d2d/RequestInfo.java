/*
 * Wraps a list of shipping dealers for JSON under the key shippingDealers, taken from the field
 * name, and ignores unknown keys in incoming JSON.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo {
    @JsonProperty
    private List<ShippingDealer> shippingDealers;

    public List<ShippingDealer> getShippingDealers() {
        return shippingDealers;
    }

    public void setShippingDealers(List<ShippingDealer> shippingDealers) {
        this.shippingDealers = shippingDealers;
    }
}
