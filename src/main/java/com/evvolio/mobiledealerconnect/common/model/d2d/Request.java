/*
 * Models one outgoing part request for Jackson, holding the request number as a long and times and
 * quantities as strings. getExpiryDate parses expiryTime once and caches the result.
 * getAvailableQuantity and getBlastStatus read only the first shipping dealer. compareTo puts NEW
 * requests first, then sorts by the first shipping dealer's blast expiry, later first; equality
 * and hash use the request number alone.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Request implements Comparable<Request> {

    public static final String STATUS_PICKUP = "PICKUP";
    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_SHIPPED = "SHIPPED";
    public static final String STATUS_BLOCKED = "BLOCKED";
    public static final String STATUS_FULFILLED = "FULFILLED";
    public static final String STATUS_CANCELLED = "CANCELLED";
    public static final String STATUS_EXPIRED = "EXPIRED";
    public static final String STATUS_IGNORED = "IGNORED";
    public static final String STATUS_ACCEPTED = "ACCEPTED";
    public static final String STATUS_BOCANCELLED = "BOCANCELLED";

    @JsonProperty("shippingDealers")
    private List<ShippingDealer> shippingDealers;
    @JsonProperty("requestNumber")
    private long requestNumber;
    @JsonProperty("partVO")
    private Part part;
    @JsonProperty("receivingDealer")
    private ShippingDealer receivingDealer;
    /**
     * Strings here, unlike the longs in Receive; getExpiryDate expects expiryTime to hold epoch
     * milliseconds as decimal digits.
     */
    @JsonProperty("requestInitiatedTime")
    private String requestInitiatedTime;
    @JsonProperty("expiryTime")
    private String expiryTime;
    @JsonProperty("acceptedQuantity")
    private String acceptedQuantity;
    @JsonProperty("requestQuantity")
    private String requestQuantity;
    @JsonProperty("openQuantity")
    private String openQuantity;
    @JsonProperty("status")
    private String status;
    private Date expiryDate = null;

    public Date getExpiryDate() {
        // Parses only while the cache is empty and expiryTime is non-null, so a later
        // setExpiryTime leaves the old date cached. A non-numeric string throws
        // NumberFormatException, and a null expiryTime returns null.
        if (expiryDate == null) {
            if (null != expiryTime) {
                expiryDate = new Date(Long.parseLong(expiryTime));
            }
        }
        return expiryDate;
    }

    /**
     * Replaces the cache; passing null makes the next getExpiryDate parse expiryTime again.
     */
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }



    public String getPartDescription() {
        return (null != part) ? getPart().getPartDesc() : null;
    }

    /**
     * Returns null when no receiving dealer is set.
     */
    public String getDealerName(){
        return getReceivingDealer() != null ? getReceivingDealer().getName() : null;}

    /**
     * Reads the first shipping dealer's open quantity, not this request's own openQuantity field.
     * A null list gives null, and an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String getAvailableQuantity(){
        return getShippingDealers() != null ? getShippingDealers().get(0).getOpenQuantity() : null ;
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(long RequestNumber) {
        this.requestNumber = RequestNumber;
    }

    public ShippingDealer getReceivingDealer() {
        return receivingDealer;
    }

    public void setReceivingDealer(ShippingDealer receivingDealer) {
        this.receivingDealer = receivingDealer;
    }

    public List<ShippingDealer> getShippingDealers() {
        return shippingDealers;
    }

    public void setShippingDealers(List<ShippingDealer> shippingDealers) {
        this.shippingDealers = shippingDealers;
    }

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }


    public String getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(String requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public String getOpenQuantity() {
        return openQuantity;
    }

    public void setOpenQuantity(String openQuantity) {
        this.openQuantity = openQuantity;
    }

    public String getAcceptedQuantity() {
        return acceptedQuantity;
    }

    public void setAcceptedQuantity(String acceptedQuantity) {
        this.acceptedQuantity = acceptedQuantity;
    }

    public String getRequestInitiatedTime() {
        return requestInitiatedTime;
    }

    public void setRequestInitiatedTime(String requestInitiatedTime) {
        this.requestInitiatedTime = requestInitiatedTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Has no null check, so shippingDealers must be non-null and non-empty.
     */
    public String getBlastStatus(){
        return shippingDealers.get(0).getBlastStatus();
    }

    public void setStatus(String status) {
        this.status = status;

    }


    @Override
    public boolean equals(Object obj) {
        // Compares primitive longs, which keeps it consistent with hashCode.
        return (obj instanceof Request) && ((Request) obj).getRequestNumber() == this.getRequestNumber();
    }

    @Override
    public int hashCode() {
        // XORs the high 32 bits into the low 32 bits. For example, 5 hashes to 5, while 2^32 + 1
        // becomes 2^32, whose low word is 0, so it hashes to 0.
        return (int) (requestNumber ^ (requestNumber >>> 32));
    }

    @Override
    public int compareTo(Request other) {
        // Same NEW-first rule as Receive.compareTo, used only when both statuses are non-null.
        if(this.status != null && other.status != null && this.status.equals(Request.STATUS_NEW)&& !other.status.equals(Request.STATUS_NEW)){
            return -1;
        }
        if(this.status != null && other.status != null && !this.status.equals(Request.STATUS_NEW)&& other.status.equals(Request.STATUS_NEW)){
            return 1;
        }
        // compare expiry time
        long thisBlastExpirationTime = this.shippingDealers.get(0).getBlastExpirationTime();
        // Both requests need a non-empty shippingDealers list; only the blast expiry of each first
        // dealer is compared.
        long otherBlastExpirationTime = other.getShippingDealers().get(0).getBlastExpirationTime();

        // Later blast expiry sorts first: this at 1000 against other at 2000 returns 1; equal
        // times return 0.
        if (otherBlastExpirationTime >= thisBlastExpirationTime) {
            if (otherBlastExpirationTime == thisBlastExpirationTime) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
