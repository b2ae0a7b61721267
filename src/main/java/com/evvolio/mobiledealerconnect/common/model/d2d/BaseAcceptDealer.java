package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A dealer with the orders it accepts or picks up.
 */
public class BaseAcceptDealer extends BaseDealer {
    @JsonProperty
    private List<Order> orderList;

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }
}
