/*
 * Wraps a single base dealer in a new list, which is its only JSON field, shippingDealers. Jackson
 * sees only the field and not the getter or setter, and the setter replaces the whole list.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RequestVORemoveRequest {
    @JsonProperty
    private List<BaseDealer> shippingDealers;

    public RequestVORemoveRequest(BaseDealer baseDealer) {
        this.shippingDealers = new ArrayList<>();
        // A null dealer becomes a null element in the list.
        this.shippingDealers.add(baseDealer);
    }

    public List<BaseDealer> getShippingDealers() {
        return shippingDealers;
    }

    public void setShippingDealers(List<BaseDealer> shippingDealers) {
        this.shippingDealers = shippingDealers;
    }

}
