/*
 * Holds one shipment tracking record deserialized by the Simple XML framework, with plain getters
 * and setters over public fields. Depot, destination, pso, dealer_code and tracking_number are
 * required, so a record missing any of them fails to parse. Carrier, status and the date and
 * location fields may be absent and then stay null.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.simpleframework.xml.Element;

/**
 * Tracking model object.
 */
@SuppressWarnings({"ClassExplicitlyExtendsObject", "ClassWithoutLogger", "unused", "WeakerAccess"})
public class Item extends AbstractObject {

    private static final long serialVersionUID = -1277705185047212819L;

    // The fields are public as well as having accessors, so callers can change them without going
    // through the setters.
    @Element(required = false)
    public String carrier;
    @Element
    public String depot;
    @Element
    public String destination;
    @Element(required = false)
    public String status;
    // Dates are kept as the raw strings from the XML; nothing here parses or validates them.
    @Element(name = "ship_date", required = false)
    public String shipDate;
    @Element(name = "last_scan_date", required = false)
    public String lastScanDate;
    @Element(name = "last_scan_location", required = false)
    public String lastScanLocation;
    @Element(name = "exp_delivery_date", required = false)
    public String expDeliveryDate;
    // The framework reads this element as an integer, so non-numeric text fails deserialization.
    @Element
    public Integer pso;
    // The XML names use underscores and the Java names use camel case; only the name attribute
    // links the two.
    @Element(name = "dealer_code")
    public String dealerCode;
    @Element(name = "tracking_number")
    public String trackingNumber;

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public Integer getPso() {
        return pso;
    }

    public void setPso(Integer pso) {
        this.pso = pso;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDepot() {
        return depot;
    }

    public void setDepot(String depot) {
        this.depot = depot;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    public String getLastScanDate() {
        return lastScanDate;
    }

    public void setLastScanDate(String lastScanDate) {
        this.lastScanDate = lastScanDate;
    }

    public String getLastScanLocation() {
        return lastScanLocation;
    }

    public void setLastScanLocation(String lastScanLocation) {
        this.lastScanLocation = lastScanLocation;
    }

    public String getExpDeliveryDate() {
        return expDeliveryDate;
    }

    public void setExpDeliveryDate(String expDeliveryDate) {
        this.expDeliveryDate = expDeliveryDate;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
