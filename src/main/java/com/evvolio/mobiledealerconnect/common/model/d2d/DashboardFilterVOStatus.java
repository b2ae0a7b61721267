/*
 * Dashboard filter that adds a numeric requestNumber, parsed from a status string, to the base
 * DashboardFilterVO fields.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonProperty;

@SuppressWarnings("CanBeFinal")
public class DashboardFilterVOStatus extends DashboardFilterVO {
    /**
     * Stays -1 when the status is null.
     */
    @JsonProperty("requestNumber")
    private int requestNumber = -1;

    public DashboardFilterVOStatus(String dealerCode, String division, String status, String fromDate, String toDate) {
        super(dealerCode, division, fromDate, toDate);
        // A non-numeric status such as "abc" throws NumberFormatException from the constructor,
        // while "3" gives 3.
        if (status != null) {
            requestNumber = Integer.parseInt(status);
        }
    }

    public int getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(int requestNumber) {
        this.requestNumber = requestNumber;
    }
}
