/*
 * Holds one incident as Gson reads it from JSON and lets Android pass it between components as a
 * Parcelable. Most fields stay as raw strings or boxed values and are converted only in getters:
 * the status text becomes an int code, timestamps in the yyyy-MM-dd'T'HH:mm:ss form become Date
 * objects or short locale-formatted text, and the sentinel 0001-01-01T00:00:00 is treated as no
 * date. getComparator builds a two-step ordering from the status priority table and the creation
 * date. The Parcel constructor and writeToParcel must handle the fields in exactly the same order.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvolio.mobiledealerconnect.common.util.ComparatorChain;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Incident implements Parcelable {
    // Incident status possible values.
    public static final int STATUS_UNKNOWN = -1;
    /**
     * Codes getStatus can return; text that does not parse becomes STATUS_UNKNOWN, while a parsed
     * number outside these, such as 7, is returned as is and later sorts with the unknowns.
     */
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_RESOLVED = 1;
    public static final int STATUS_CANCELLED = 2;
    public static final int STATUS_REOPENED = 3;

    /**
     * Pattern for every date string; it has no zone part, and since no zone is set on the
     * formatter, strings are read in the device's default time zone.
     */
    private static final String TIME_TEMPLATE = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Sentinel string treated as no date: dateFormatter returns the empty value for it and
     * getDateToLebanon returns null.
     */
    private static final String TIME_ZERO = "0001-01-01T00:00:00";

    // Incident statuses priorities used in status sorting; lower values come first.
    private static final int ACTIVE_PRIORITY = 1;
    /**
     * With these weights a sorted list shows reopened (0), active (1), resolved (2), cancelled
     * (3), then anything else (999).
     */
    private static final int RESOLVED_PRIORITY = 2;
    private static final int CANCELLED_PRIORITY = 3;
    private static final int REOPENED_PRIORITY = 0;
    private static final int UNKNOWN_PRIORITY = 999;


    /**
     * Rebuilds incidents from a Parcel through the protected constructor; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<Incident> CREATOR = new Creator<Incident>() {
        @Override
        public Incident createFromParcel(Parcel in) {
            return new Incident(in);
        }

        @Override
        public Incident[] newArray(int size) {
            return new Incident[size];
        }
    };

    @SuppressWarnings("squid:S1068")
    @SerializedName(value = "date_create")
    public String dateCreate;

    @SerializedName(value = "incident_number")
    public String incidentNumber;

    /**
     * Kept as the received text; getStatus parses it into an int code on each call.
     */
    @SerializedName(value = "status")
    public String status;

    @SerializedName(value = "part_number")
    public String partNumber;

    @SerializedName(value = "pso")
    public String pso;

    @SerializedName(value = "order_type")
    public Integer orderType;

    @SerializedName(value = "dealer_order_number")
    public String dealerOrderNumber;

    @SerializedName(value = "direct_shipment_arranged")
    public Boolean directShipmentArranged;

    @SerializedName(value = "original_promise_ship_date")
    public String originalPromiseShipDate;

    @SerializedName(value = "revised_promise_ship_date")
    public String revisedPromiseShipDate;

    @SerializedName(value = "actual_ship_date")
    public String actualShipDate;

    @SerializedName(value = "estimated_arrival_date")
    public String estimatedArrivalDate;

    @SerializedName(value = "carrier")
    public String carrier;

    @SerializedName(value = "tracking")
    public String tracking;

    @SerializedName(value = "dps_comments")
    public String dpsComments;

    @SerializedName(value = "freight_quote_requested")
    public Boolean freightQuoteRequested;

    @SerializedName(value = "freight_quote")
    public Float freightQuote;

    @SuppressWarnings("squid:S1068")
    @SerializedName(value = "dealer_agrees_to_direct_ship_fees")
    public Boolean dealerAgreesToDirectShipFees;

    @SerializedName(value = "accept_direct_shipment_for_100_freight")
    public Boolean acceptDirectShipmentFor100Freight;

    /**
     * Unlike qtyShipped and boQty this quantity is a String, so it is parcelled with writeString
     * and readString.
     */
    @SerializedName(value = "qty_ordered")
    public String  qtyOrdered;

    @SerializedName(value = "qty_shipped")
    public Integer qtyShipped;

    @SerializedName(value = "bo_qty")
    public Integer boQty;

    @SerializedName(value = "status_reason")
    public Integer statusReason;

    @SerializedName(value = "subs")
    public Boolean subs;

    @SerializedName(value = "dealerLocator")
    public Boolean dealerLocator;

    @SerializedName(value = "date_to_lebanon")
    public String dateToLebanon;

    /**
     * Must read fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value into the wrong field. Boxed fields go through readValue so that a null
     * that was written comes back as null.
     */
    protected Incident(Parcel in) {
        dateCreate = in.readString();
        incidentNumber = in.readString();
        status = in.readString();
        partNumber = in.readString();
        pso = in.readString();
        orderType = (Integer) in.readValue(Integer.class.getClassLoader());
        dealerOrderNumber = in.readString();
        directShipmentArranged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        originalPromiseShipDate = in.readString();
        revisedPromiseShipDate = in.readString();
        actualShipDate = in.readString();
        estimatedArrivalDate = in.readString();
        carrier = in.readString();
        tracking = in.readString();
        dpsComments = in.readString();
        freightQuoteRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        freightQuote = (Float) in.readValue(Float.class.getClassLoader());
        dealerAgreesToDirectShipFees = (Boolean) in.readValue(Boolean.class.getClassLoader());
        acceptDirectShipmentFor100Freight = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qtyOrdered = in.readString();
        qtyShipped = (Integer) in.readValue(Integer.class.getClassLoader());
        boQty = (Integer) in.readValue(Integer.class.getClassLoader());
        statusReason = (Integer) in.readValue(Integer.class.getClassLoader());
        subs = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dealerLocator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dateToLebanon = in.readString();
    }

    /**
     * Comparators for Incidents.
     * First by status, then by create's date.
     */
    public static ComparatorChain<Incident> getComparator() {
        // Compares status weights, so a reopened incident (weight 0) comes before an active one
        // (weight 1).
        Comparator<Incident> statusComparator = (i1, i2) ->
                (Integer.valueOf(getStatusPriority(i1.getStatus()))
                        .compareTo(Integer.valueOf(getStatusPriority(i2.getStatus()))));

        // Reversed date order: when i1 was created earlier it returns 1, so within a status the
        // newest incident comes first.
        Comparator<Incident> createComparator = (i1, i2) -> {
            if (i1.getDateCreate().before(i2.getDateCreate())) {
                return 1;
            } else if (i1.getDateCreate().after(i2.getDateCreate())) {
                return -1;
            }

            return 0;
        };

        ComparatorChain<Incident> comparatorChain = new ComparatorChain<>();
        comparatorChain.addComparator(statusComparator);
        comparatorChain.addComparator(createComparator);

        return comparatorChain;
    }

    /**
     * Parses dateCreate on every call; returns null if the field is null, and the current time if
     * the text does not match TIME_TEMPLATE.
     */
    public Date getDateCreate() {
        return fromStringToDate(dateCreate);
    }


    public String getIncidentNumber() {
        return incidentNumber;
    }

    public void setIncidentNumber(String incidentNumber) {
        this.incidentNumber = incidentNumber;
    }

    /**
     * A null or non-numeric status makes parseInt throw NumberFormatException, so both yield
     * STATUS_UNKNOWN; the text "1" yields STATUS_RESOLVED.
     */
    public Integer getStatus() {
        Integer statusInt;
        try {
            statusInt = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            statusInt = STATUS_UNKNOWN;
        }
        return statusInt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getPso() {
        return pso;
    }

    public void setPso(String pso) {
        this.pso = pso;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public String getDealerOrderNumber() {
        return dealerOrderNumber;
    }

    public Boolean isDirectShipmentArranged() {
        return directShipmentArranged;
    }

    /**
     * Each formatted date getter returns the empty value for null or the zero sentinel, otherwise
     * the date in the device locale's SHORT style.
     */
    public String getOriginalPromiseShipDateFormatted() {
        return dateFormatter(originalPromiseShipDate);
    }

    public String getRevisedPromiseShipDateFormatted() {
        return dateFormatter(revisedPromiseShipDate);
    }

    public String getActualShipDateFormatted() {
        return dateFormatter(actualShipDate);
    }

    public String getEstimatedArrivalDateFormatted() {
        return dateFormatter(estimatedArrivalDate);
    }

    public String getCarrier() {
        return carrier;
    }

    public String getTracking() {
        return tracking;
    }

    public String getDpsComments() {
        return dpsComments;
    }

    public Boolean isFreightQuoteRequested() {
        return freightQuoteRequested;
    }

    public Float getFreightQuote() {
        return freightQuote;
    }

    public Boolean isDealerAgreesToDirectShipFees() {
        return dealerAgreesToDirectShipFees;
    }

    public Integer getQtyShipped() {
        return qtyShipped;
    }

    public Integer getBoQty() {
        return boQty;
    }

    public Boolean isSubs() {
        return subs;
    }

    public Boolean isDealerLocator() {
        return dealerLocator;
    }

    /**
     * Maps only the zero sentinel to null; any other value, including null, is returned unchanged.
     */
    public String getDateToLebanon() {
        return TIME_ZERO.equals(dateToLebanon) ? null : dateToLebanon;
    }

    /**
     * Yields null both for a null field and for the sentinel, because getDateToLebanon has already
     * turned the sentinel into null.
     */
    private Date getDateToLebanonAsDate() {
        return fromStringToDate(getDateToLebanon());
    }

    /**
     * Passes the raw field rather than getDateToLebanon, since dateFormatter itself turns null and
     * the sentinel into the empty value.
     */
    public String getDateToLebanonFormatted() {
        return dateFormatter(dateToLebanon);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so a new field must go at the
     * same position in both. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dateCreate);
        parcel.writeString(incidentNumber);
        parcel.writeString(status);
        parcel.writeString(partNumber);
        parcel.writeString(pso);
        parcel.writeValue(orderType);
        parcel.writeString(dealerOrderNumber);
        parcel.writeValue(directShipmentArranged);
        parcel.writeString(originalPromiseShipDate);
        parcel.writeString(revisedPromiseShipDate);
        parcel.writeString(actualShipDate);
        parcel.writeString(estimatedArrivalDate);
        parcel.writeString(carrier);
        parcel.writeString(tracking);
        parcel.writeString(dpsComments);
        parcel.writeValue(freightQuoteRequested);
        parcel.writeValue(freightQuote);
        parcel.writeValue(dealerAgreesToDirectShipFees);
        parcel.writeValue(acceptDirectShipmentFor100Freight);
        parcel.writeString(qtyOrdered);
        parcel.writeValue(qtyShipped);
        parcel.writeValue(boQty);
        parcel.writeValue(statusReason);
        parcel.writeValue(subs);
        parcel.writeValue(dealerLocator);
        parcel.writeString(dateToLebanon);
    }

    /**
     * Parses with the fixed US pattern, then re-formats in the device's default locale, so the
     * same stored string shows differently on devices set to different locales.
     */
    private String dateFormatter(String date) {
        if (date == null || TIME_ZERO.equals(date)) {
            return StringUtils.emptyValue;
        } else {
            // The input is not null here, so the parsed Date is never null.
            Date newDate = fromStringToDate(date);
            return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(newDate);
        }
    }

    /**
     * Starts from the current time, so text that fails to parse returns now instead of null and
     * the failure is only printed, not thrown. A new SimpleDateFormat is made per call, so no
     * formatter instance is shared between threads.
     */
    private Date fromStringToDate(String date) {
        if (date == null) {
            return null;
        }

        Date dateObj = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_TEMPLATE, Locale.US);
        try {
            dateObj = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateObj;
    }

    /**
     * Maps a status code to its sort weight; any code without its own case, such as 7, falls
     * through to UNKNOWN_PRIORITY and sorts last.
     */
    private static int getStatusPriority(int status) {
        int priority;

        switch (status) {
            case STATUS_ACTIVE:
                priority = ACTIVE_PRIORITY;
                break;
            case STATUS_REOPENED:
                priority = REOPENED_PRIORITY;
                break;
            case STATUS_RESOLVED:
                priority = RESOLVED_PRIORITY;
                break;
            case STATUS_CANCELLED:
                priority = CANCELLED_PRIORITY;
                break;
            case STATUS_UNKNOWN:
            default:
                priority = UNKNOWN_PRIORITY;
                break;
        }

        return priority;
    }
}
