/*
 * Models one incoming part request for Jackson: request and PSO numbers, the part, the receiving
 * dealer, candidate shipping dealers, quantities as strings, a status and two epoch-millisecond
 * times. Part number and description pass through to the nested Part. The formatted getters turn
 * the times into display strings, and getPickUpOrder searches the nested dealers, orders and
 * shipments. compareTo puts NEW requests first and then sorts by later expiry first.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Receive implements Serializable, Comparable<Receive> {

    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_INPROCESS = "INPROCESS";
    public static final String STATUS_COMPLETED = "COMPLETE";
    public static final String STATUS_BOCANCELLED = "BOCANCELLED";


    /**
     * Some JSON keys map to fields with different names, such as partVO to part, requestQuantity
     * to BOQuantity and shippedQuantity to shipQuantity; unknown keys are skipped.
     */
    @JsonProperty("shippingDealers")
    private List<ShippingDealer> shippingDealers;
    @JsonProperty("requestNumber")
    private String RequestNumber;
    @JsonProperty("partVO")
    private Part part;
    @JsonProperty("psoNumber")
    private String PSONumber;
    @JsonProperty("receivingDealer")
    private ShippingDealer receivingDealer;
    /**
     * Epoch milliseconds; an absent value stays 0, which the formatters render as the epoch
     * instant.
     */
    @JsonProperty("requestInitiatedTime")
    private long requestInitiatedTime;
    @JsonProperty("expiryTime")
    private long expiryTime;
    @JsonProperty("acceptedQuantity")
    private String acceptedQuantity;
    @JsonProperty("requestQuantity")
    private String BOQuantity;
    @JsonProperty("shippedQuantity")
    private String shipQuantity;
    @JsonProperty("status")
    private String status;

    /**
     * Formats in the JVM's default time zone with a new SimpleDateFormat on each call, so no
     * formatter is shared between threads.
     */
    public String getFormattedInitiatedTime(){
        Date date = new Date(requestInitiatedTime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        return formatter.format(date);
    }

    public String getFormattedExpiryDate(){
        Date date = new Date(expiryTime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        return formatter.format(date);
    }
    /**
     * Same instant as getFormattedExpiryDate, shown on a 12-hour clock with an AM/PM marker.
     */
    public String getFormattedExpiryTime(){
        Date date = new Date(expiryTime);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(date);
    }

    /**
     * Only Jackson fills this list, through the annotated field; there is no setter.
     */
    public List<ShippingDealer> getShippingDealers() {
        return shippingDealers;
    }

    public String getRequestNumber() {
        return RequestNumber;
    }

    public void setRequestNumber(String requestNumber) {
        RequestNumber = requestNumber;
    }

    public String getPartNumber() {
        return (null != part) ? part.getPartNumber() : null;
    }

    /**
     * Without a Part the value is discarded; no Part is created here.
     */
    public void setPartNumber(String partNumber) {
        if (null != part) {
            part.setPartNumber(partNumber);
        }
    }

    public String getPartDescription() {
        return (null != part) ? part.getPartDesc() : null;
    }

    /**
     * Discarded when part is null, as in setPartNumber.
     */
    public void setPartDescription(String partDescription) {
        if (null != part) {
            part.setPartDesc(partDescription);
        }
    }

    public String getPSONumber() {
        return PSONumber;
    }

    public void setPSONumber(String PSONumber) {
        this.PSONumber = PSONumber;
    }

    public String getAcceptedQuantity() {
        return acceptedQuantity;
    }

    public void setAcceptedQuantity(String acceptedQuantity) {
        this.acceptedQuantity = acceptedQuantity;
    }

    public String getBOQuantity() {
        return BOQuantity;
    }

    public void setBOQuantity(String BOQuantity) {
        this.BOQuantity = BOQuantity;
    }


    public String getShipQuantity() {
        return shipQuantity;
    }

    public void setShipQuantity(String shipQuantity) {
        this.shipQuantity = shipQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Part getPart() {
        return part;
    }

    public ShippingDealer getReceivingDealer() {
        return receivingDealer;
    }

    public void setReceivingDealer(ShippingDealer receivingDealer) {
        this.receivingDealer = receivingDealer;
    }


    /**
     * Equality rests only on the request number, which must be non-null on the argument or this
     * throws. hashCode rests on the same number.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Receive) && ((Receive) obj).getRequestNumber().equals(this.getRequestNumber());
    }

    @Override
    public int hashCode() {
        // A null request number hashes to 0.
        return RequestNumber != null ? RequestNumber.hashCode() : 0;
    }

    /**
     * Walks the dealers in list order but looks only at the first order of each dealer and at that
     * order's first shipment. The first order whose first shipment has status PICKUP is returned,
     * and a null or empty list skips that dealer. Example: if dealer A's first shipment is SHIPPED
     * and dealer B's is PICKUP, the result is B's first order; with no match the result is null.
     */
    public Order getPickUpOrder(){

        if(shippingDealers != null && !shippingDealers.isEmpty()){
            for(ShippingDealer shippingDealer : shippingDealers){
                List<Order> orderList = shippingDealer.getOrderList();
                if(orderList != null && !orderList.isEmpty() ){
                    Order order = orderList.get(0);
                    if (order != null) {
                        List<Shipment> shipmentList = orderList.get(0).getShipments();
                        if (shipmentList != null && !shipmentList.isEmpty() && "PICKUP".equals(shipmentList.get(0).getStatus())) {
                            return order;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int compareTo(Receive other) {
        // The NEW rule applies only when both statuses are non-null and exactly one of them is
        // NEW; in every other case expiry decides.
        if(this.status != null && other.status != null && this.status.equals(Receive.STATUS_NEW)&& !other.status.equals(Receive.STATUS_NEW)){
            return -1;
        }
        if(this.status != null && other.status != null && !this.status.equals(Receive.STATUS_NEW)&& other.status.equals(Receive.STATUS_NEW)){
            return 1;
        }
        // Later expiry sorts first: this at 1000 against other at 2000 returns 1, which places
        // this after other; equal times return 0.
        if (other.expiryTime >= this.expiryTime) {
            if (other.expiryTime == this.expiryTime) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
