/*
 * Dealer payload for d2d requests, built in one call from the dealer code, division, territory and
 * order list.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A dealer together with the orders a request acts on.
 */
public class DealerWithOrder extends BaseDealer {
    @JsonProperty
    private List<Order> orderList;

    public DealerWithOrder(String gpsDealerCode, String division, String territory, List<Order> orderList) {
        setGpsDealerCode(gpsDealerCode);
        setDivision(division);
        setTerritory(territory);
        // The order list is kept as given, not copied.
        this.orderList = orderList;
    }
}
