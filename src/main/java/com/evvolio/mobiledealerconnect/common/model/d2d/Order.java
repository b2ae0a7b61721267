package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An order with its shipments (one per box).
 */
public class Order extends BaseOrder {
    @JsonProperty
    private List<Shipment> shipments;

    public List<Shipment> getShipments() {
        return shipments;
    }

    public void setShipments(List<Shipment> shipments) {
        this.shipments = shipments;
    }

    /**
     * Sum of the ship quantities of all shipments.
     */
    public int calculateAcceptedQuantity() {
        int quantity = 0;
        for (Shipment shipment : shipments) {
            quantity += shipment.getShipQuantity();
        }
        return quantity;
    }
}
