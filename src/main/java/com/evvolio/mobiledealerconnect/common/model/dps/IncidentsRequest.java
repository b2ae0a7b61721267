/*
 * Request body of incident criteria that Gson serializes under each field's @SerializedName key,
 * created only through the Builder from newBuilder. Dates enter the builder as epoch-millisecond
 * Long values and are turned into yyyy-MM-dd'T'HH:mm:ss strings in the default time zone, with
 * null or 0 meaning no date. When build runs with a start date but no end date, the request's end
 * date is set to the moment of building.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IncidentsRequest {

    /**
     * Stays null unless statusOfIncident is called; the constructor takes the builder's list
     * reference as is.
     */
    @SerializedName(value = "status_of_incident")
    private List<Integer> statusOfIncident = null;

    @SerializedName(value = "sap_dealer_code")
    private String sapCode;

    @SerializedName(value = "dealer_order_number")
    private String dealerOrderNumber;

    @SerializedName(value = "end_date")
    private String endDate;

    @SerializedName(value = "incident_number")
    private String incidentNumber;

    @SerializedName(value = "part_number")
    private String partNumber;

    @SerializedName(value = "pso")
    private String pso;

    @SerializedName(value = "start_date")
    private String startDate;

    private IncidentsRequest(Builder builder) {
        this.sapCode = builder.sapCode;
        this.dealerOrderNumber = builder.dealerOrderNumber;
        // Example: with startDate set and endDate never set, or set to null or 0, the end date
        // becomes the current time at build; with no start date a missing end date stays null.
        this.endDate = builder.endDate == null && builder.startDate != null
                ? builder.formatDate(new Date().getTime())
                : builder.endDate;
        this.incidentNumber = builder.incidentNumber;
        this.partNumber = builder.partNumber;
        this.pso = builder.pso;
        this.startDate = builder.startDate;
        this.statusOfIncident = builder.statusOfIncident;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Same pattern as Incident.TIME_TEMPLATE; it writes no zone suffix, so values are
         * expressed in the device's default time zone.
         */
        private static final String TIME_TEMPLATE = "yyyy-MM-dd'T'HH:mm:ss";

        private String sapCode;
        private String dealerOrderNumber;
        private String endDate;
        private String incidentNumber;
        private String partNumber;
        private String pso;
        private String startDate;
        private List<Integer> statusOfIncident = null;

        private Builder() {

        }

        public Builder sapCode(String sapCode) {
            this.sapCode = sapCode;
            return this;
        }

        public Builder dealerOrderNumber(String dealerOrderNumber) {
            this.dealerOrderNumber = dealerOrderNumber;
            return this;
        }

        /**
         * @param endDate in timestamp
         */
        public Builder endDate(Long endDate) {
            // A null or 0 timestamp clears any end date set before, because formatDate returns
            // null for both.
            this.endDate = formatDate(endDate);
            return this;
        }

        public Builder incidentNumber(String incidentNumber) {
            this.incidentNumber = incidentNumber;
            return this;
        }

        public Builder partNumber(String partNumber) {
            this.partNumber = partNumber;
            return this;
        }

        public Builder pso(String pso) {
            this.pso = pso;
            return this;
        }

        /**
         * @param startDate in timestamp
         */
        public Builder startDate(Long startDate) {
            // Storing null here, from a null or 0 argument, also stops build from filling in a
            // default end date.
            this.startDate = formatDate(startDate);
            return this;
        }

        /**
         * Stores the caller's list itself, so changes the caller makes to it before serialization
         * show up in the request.
         */
        public Builder statusOfIncident(List<Integer> statusOfIncident) {
            this.statusOfIncident = statusOfIncident;
            return this;
        }

        public IncidentsRequest build() {
            return new IncidentsRequest(this);
        }

        /**
         * A value of 0 is treated like null, so the epoch instant itself cannot be sent. The
         * pattern keeps seconds and drops milliseconds.
         */
        private String formatDate(Long date) {
            if (date == null || date == 0) {
                return null;
            }

            Date d = new Date();
            d.setTime(date);

            SimpleDateFormat sdf = new SimpleDateFormat(TIME_TEMPLATE, Locale.US);
            return sdf.format(d);
        }
    }
}
