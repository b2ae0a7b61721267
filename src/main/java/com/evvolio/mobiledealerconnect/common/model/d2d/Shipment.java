/*
 * Describes one shipped box for JSON: box number, shipped quantity, packing and shipping labels
 * with the label type, status, credit PSO list, tracking URL, shipment number and shipped and
 * received times. NON_NULL leaves null strings and lists out of the output, while int and long
 * fields are always written, as 0 when unset; unknown incoming keys are ignored. convertFileType
 * turns a document type name into one of the TYPE_ codes. Receive.getPickUpOrder reads the status
 * of a first shipment to find pickups.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)

public class Shipment {
    /**
     * Codes returned by convertFileType; any name it does not recognize gives TYPE_UNKNOWN, which
     * is -1.
     */
    public static final int TYPE_PDF = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_JPG = 2;
    public static final int TYPE_GIF = 3;
    public static final int TYPE_UNKNOWN = -1;

    @JsonProperty
    private int boxNumber;
    @JsonProperty
    private int shipQuantity;
    @JsonProperty
    private String packingLabel;
    @JsonProperty
    private String status;
    @JsonProperty
    private String labelType;
    @JsonProperty
    private String shippingLabel;
    @JsonProperty
    private List<CreditPSO> creditPSOList;
    @JsonProperty
    private String trackURL;
    @JsonProperty
    private long shippedOn;
    @JsonProperty
    private long receivedOn;
    @JsonProperty
    private String shipmentNumber;


    /**
     * Sets only the box number and quantity. Every other field stays null or 0, and the null ones
     * are left out of NON_NULL output.
     */
    public Shipment(int boxNumber, int shipQuantity) {
        this.boxNumber = boxNumber;
        this.shipQuantity = shipQuantity;
    }

    /**
     * Lets Jackson create an empty instance before it fills the fields.
     */
    public Shipment() {
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(int boxNumber) {
        this.boxNumber = boxNumber;
    }

    public int getShipQuantity() {
        return shipQuantity;
    }

    public void setShipQuantity(int shipQuantity) {
        this.shipQuantity = shipQuantity;
    }

    public String getShippingLabel() {
        return shippingLabel;
    }

    public void setShippingLabel(String shippingLabel) {
        this.shippingLabel = shippingLabel;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    /**
     * Matches exact, case-sensitive uppercase names only, so "PNG" gives 1 and "png" gives -1. A
     * null docType throws NullPointerException because equals is called on it.
     */
    public static int convertFileType(String docType) {
        if (docType.equals("PNG")) {
            return TYPE_PNG;
        }
        if (docType.equals("JPG")) {
            return TYPE_JPG;
        }

        if (docType.equals("PDF")) {
            return TYPE_PDF;
        }
        if (docType.equals("GIF")) {
            return TYPE_GIF;
        }
        return TYPE_UNKNOWN;
    }

    public String getPackingLabel() {
        return packingLabel;
    }

    public void setPackingLabel(String packingLabel) {
        this.packingLabel = packingLabel;
    }

    public List<CreditPSO> getCreditPSOList() {
        return creditPSOList;
    }

    public void setCreditPSOList(List<CreditPSO> creditPSOList) {
        this.creditPSOList = creditPSOList;
    }

    public String getTrackURL() {
        return trackURL;
    }

    public void setTrackURL(String trackURL) {
        this.trackURL = trackURL;
    }

    public long getShippedOn() {
        return shippedOn;
    }

    public void setShippedOn(long shippedOn) {
        this.shippedOn = shippedOn;
    }

    public long getReceivedOn() {
        return receivedOn;
    }

    public void setReceivedOn(long receivedOn) {
        this.receivedOn = receivedOn;
    }

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public void setShipmentNumber(String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
