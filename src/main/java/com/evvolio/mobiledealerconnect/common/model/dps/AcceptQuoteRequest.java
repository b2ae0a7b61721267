/*
 * Holds the fields of a quote decision and is serialized by Gson under the JSON key named in each
 * @SerializedName. Callers get a Builder from newBuilder, chain its setters and call build, which
 * copies the builder's values into a new request. Both constructors are private, so this builder
 * path is the only way to create one, and the request has no setters afterwards.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

public class AcceptQuoteRequest {

    /**
     * value and column are primitives, so they always appear in the JSON; if the builder never
     * sets them they are sent as false and 0.
     */
    @SerializedName(value = "value")
    private boolean value;

    @SerializedName(value = "column")
    private int column;

    @SerializedName(value = "incident_number")
    private String incidentNumber;

    @SerializedName(value = "userFullName")
    private String userFullName;

    @SerializedName(value = "userId")
    private String userId;

    /**
     * Copies the builder's current values, so changes made to the builder after build do not reach
     * this instance.
     */
    private AcceptQuoteRequest(Builder builder) {
        this.value = builder.value;
        this.column = builder.column;
        this.incidentNumber = builder.incidentNumber;
        this.userFullName = builder.userFullName;
        this.userId = builder.userId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean value;
        private int column;
        private String incidentNumber;
        private String userFullName;
        private String userId;

        private Builder() {

        }

        public Builder value(boolean value) {
            this.value = value;
            return this;
        }

        public Builder column(int column) {
            this.column = column;
            return this;
        }

        public Builder incidentNumber(String incidentNumber) {
            this.incidentNumber = incidentNumber;
            return this;
        }

        public Builder userFullName(String userFullName) {
            this.userFullName = userFullName;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each call makes a new request from the builder's state at that moment, so one builder
         * can produce several requests.
         */
        public AcceptQuoteRequest build() {
            return new AcceptQuoteRequest(this);
        }
    }
}
