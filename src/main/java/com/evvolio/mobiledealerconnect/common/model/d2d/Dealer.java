/*
 * A dealer read from d2d JSON, adding its name, city, state, country and order list to the codes
 * held by BaseDealer. Of these, only blastStatus has a setter, so it is the one field a caller can
 * change after reading.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A dealer as the d2d server returns it: name, place, blast status and its orders.
 */
public class Dealer extends BaseDealer {
    @JsonProperty
    private String name;
    @JsonProperty
    private String city;
    @JsonProperty
    private String state;
    @JsonProperty
    private String country;
    private String blastStatus;
    /**
     * Null when the JSON has no orderList.
     */
    @JsonProperty
    private List<Order> orderList;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getBlastStatus() {
        return blastStatus;
    }

    public void setBlastStatus(String blastStatus) {
        this.blastStatus = blastStatus;
    }

    public List<Order> getOrderList() {
        return orderList;
    }
}
