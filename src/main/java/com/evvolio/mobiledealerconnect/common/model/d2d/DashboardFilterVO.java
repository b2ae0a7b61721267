/*
 * A filter sent as JSON with the keys dealerCode, division, fromDate and toDate. All four are set
 * once in the constructor, and the class has no getters or setters.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Filter of the d2d dashboard lists: dealer, division and date range (MM-dd-yyyy).
 */
public class DashboardFilterVO {
    @JsonProperty("dealerCode")
    private String dealerCode;
    @JsonProperty("division")
    private String division;
    /**
     * The dates are kept as plain strings with no parsing or checking, so they go out exactly as
     * the caller formatted them.
     */
    @JsonProperty("fromDate")
    private String fromDate;
    @JsonProperty("toDate")
    private String toDate;

    public DashboardFilterVO(String dealerCode, String division, String fromDate, String toDate) {
        this.dealerCode = dealerCode;
        this.division = division;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
