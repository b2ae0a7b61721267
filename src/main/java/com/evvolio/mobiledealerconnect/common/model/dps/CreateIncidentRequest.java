/*
 * Carries part, dealer, inquiry and order details in a request body that Gson serializes under
 * each field's @SerializedName key. A Builder from newBuilder collects the values through chained
 * setters, and build copies them into a new instance that has no setters. Every field is a String
 * or a boxed Integer, so anything left unset stays null instead of taking a default such as 0.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

public class CreateIncidentRequest {

    @SerializedName(value = "part_number")
    private String partNumber;

    /**
     * The Java names sapCode, questions, automaticMail and mail differ from their JSON keys, so
     * match server fields by the key, not by the field name.
     */
    @SerializedName(value = "sap_dealer_code")
    private String sapCode;

    @SerializedName(value = "serial_number")
    private String serialNumber;

    /**
     * automaticMail, typeOfInquiry, orderType and qty are boxed Integers, so a value the caller
     * never sets stays null rather than becoming 0.
     */
    @SerializedName(value = "automatic_emails")
    private Integer automaticMail;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "type_inquiry")
    private Integer typeOfInquiry;

    @SerializedName(value = "question")
    private String questions;

    /**
     * Same Integer type that OrderTypeEnum.getValue returns.
     */
    @SerializedName(value = "order_type")
    private Integer orderType;

    @SerializedName(value = "pso")
    private String pso;

    @SerializedName(value = "qty")
    private Integer qty;

    @SerializedName(value = "email_address")
    private String mail;

    /**
     * Copies the builder's fields one by one; a field added to the builder must also be copied
     * here, or it stays null in the request.
     */
    private CreateIncidentRequest(Builder builder) {
        this.partNumber = builder.partNumber;
        this.sapCode = builder.sapCode;
        this.serialNumber = builder.serialNumber;
        this.automaticMail = builder.automaticMail;
        this.name = builder.name;
        this.typeOfInquiry = builder.typeOfInquiry;
        this.questions = builder.questions;
        this.orderType = builder.orderType;
        this.pso = builder.pso;
        this.qty = builder.qty;
        this.mail = builder.mail;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Its constructor is private, so newBuilder is the only way to obtain one.
     */
    public static final class Builder {

        private String partNumber;
        private String sapCode;
        private String serialNumber;
        private Integer automaticMail;
        private String name;
        private Integer typeOfInquiry;
        private String questions;
        private Integer orderType;
        private String pso;
        private Integer qty;
        private String mail;

        private Builder() {

        }

        public Builder partNumber(String partNumber) {
            this.partNumber = partNumber;
            return this;
        }

        public Builder sapCode(String sapCode) {
            this.sapCode = sapCode;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder automaticMail(Integer automaticMail) {
            this.automaticMail = automaticMail;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder typeOfInquiry(Integer typeOfInquiry) {
            this.typeOfInquiry = typeOfInquiry;
            return this;
        }

        public Builder questions(String questions) {
            this.questions = questions;
            return this;
        }

        public Builder orderType(Integer orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder pso(String pso) {
            this.pso = pso;
            return this;
        }

        public Builder qty(Integer qty) {
            this.qty = qty;
            return this;
        }

        public Builder mail(String mail) {
            this.mail = mail;
            return this;
        }

        /**
         * Returns a new request each time from the builder's current state, so later setter calls
         * do not change requests already built.
         */
        public CreateIncidentRequest build() {
            return new CreateIncidentRequest(this);
        }
    }
}
