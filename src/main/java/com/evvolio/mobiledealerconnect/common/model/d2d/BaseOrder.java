/*
 * Holds the pickup flag, accepted quantity and order number that d2d order objects share. Jackson
 * maps it to JSON and skips any unknown properties when reading.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents common fields of d2d objects.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseOrder {

    @JsonProperty
    private boolean pickup;
    @JsonProperty
    private int acceptedQuantity;
    /**
     * This field has no annotation, so Jackson finds it only through the public getter and setter
     * below, under its default bean detection.
     */
    private long orderNumber;

    public boolean isPickup() {
        return pickup;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public int getAcceptedQuantity() {
        return acceptedQuantity;
    }

    public void setAcceptedQuantity(int acceptedQuantity) {
        this.acceptedQuantity = acceptedQuantity;
    }

    public long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(long orderNumber) {
        this.orderNumber = orderNumber;
    }

}
