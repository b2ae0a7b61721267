/*
 * Extends Dealer with blast data: blast status, blast start and expiry times in epoch
 * milliseconds, and accepted, open and available quantities plus the twelve-month history as
 * strings. @JsonProperty maps lowercase JSON keys onto the capitalized fields, for example
 * blastExpiryTime to BlastExpirationTime, and NON_NULL leaves null strings out of the output. The
 * formatting getters render the two times in the JVM's default time zone. Request.compareTo and
 * Request.getBlastStatus read these values from the first shipping dealer.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ShippingDealer extends Dealer {
    /**
     * The fields are package-private, so other classes in this package can reach them without
     * going through the accessors.
     */
    @JsonProperty("blastStatus")
    String BlastStatus;
    @JsonProperty("blastTime")
    long BlastTime;
    @JsonProperty("acceptedQuantity")
    String AcceptedQuantity;
    @JsonProperty("openQuantity")
    String OpenQuantity;
    @JsonProperty("blastExpiryTime")
    long BlastExpirationTime;
    @JsonProperty("availableQuantity")
    String AvailableQuantity;
    @JsonProperty("lastTwelveMonthHistory")
    String LastTwelveMonthHistory;



    /**
     * Overrides Dealer's blast status accessors so they use this class's own field.
     */
    @Override
    public String getBlastStatus() {
        return BlastStatus;
    }

    @Override
    public void setBlastStatus(String blastStatus) {
        this.BlastStatus = blastStatus;
    }

    public long getBlastTime() {
        return BlastTime;
    }

    public void setBlastTime(long blastTime) {
        this.BlastTime = blastTime;
    }

    public String getAcceptedQuantity() {
        return AcceptedQuantity;
    }

    public void setAcceptedQuantity(String acceptedQuantity) {
        this.AcceptedQuantity = acceptedQuantity;
    }

    public String getOpenQuantity() {
        return OpenQuantity;
    }

    public void setOpenQuantity(String openQuantity) {
        this.OpenQuantity = openQuantity;
    }

    public String getAvailableQuantity() {
        return AvailableQuantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.AvailableQuantity = availableQuantity;
    }

    public long getBlastExpirationTime() {
        return BlastExpirationTime;
    }

    public void setBlastExpirationTime(long blastExpirationTime) {
        this.BlastExpirationTime = blastExpirationTime;
    }

    public String getLastTwelveMonthHistory() {
        return LastTwelveMonthHistory;
    }

    public void setLastTwelveMonthHistory(String lastTwelveMonthHistory) {
        this.LastTwelveMonthHistory = lastTwelveMonthHistory;
    }

    /**
     * Each formatter builds a new SimpleDateFormat on every call, so no formatter is shared
     * between threads; a time of 0 renders as the epoch instant.
     */
    public String getBlastExpiryDateAndTime(){
        Date date = new Date(BlastExpirationTime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy hh:mm a");
        return formatter.format(date);
    }

    public String getBlastExpiryDate(){
        Date date = new Date(BlastExpirationTime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        return formatter.format(date);
    }

    @JsonIgnore
    public String getBlastExpiryTime(){
        Date date = new Date(BlastExpirationTime);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(date);
    }

    /**
     * Formats the blast start time, BlastTime, rather than the expiry.
     */
    public String getReqBlastDate(){
        Date date = new Date(BlastTime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        return formatter.format(date);
    }
}
