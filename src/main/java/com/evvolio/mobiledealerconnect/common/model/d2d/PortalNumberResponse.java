/*
 * Holds a dealer portal number set in the constructor; there is no setter, so it is only read
 * afterwards.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

public class PortalNumberResponse {
    private String dealerPortalNumber;

    public PortalNumberResponse(String dealerPortalNumber) {
        this.dealerPortalNumber = dealerPortalNumber;
    }

    public String getDealerPortalNumber() {
        return dealerPortalNumber;
    }
}
