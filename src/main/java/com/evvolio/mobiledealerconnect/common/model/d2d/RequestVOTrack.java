/*
 * Pairs a request number with the receiving dealer, typed as BaseDealer. Both come from the
 * constructor and can be replaced through the setters; there are no Jackson annotations here.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

public class RequestVOTrack {
    private long requestNumber;
    private BaseDealer receivingDealer;

    public RequestVOTrack(long requestNumber, BaseDealer receivingDealer) {
        this.requestNumber = requestNumber;
        this.receivingDealer = receivingDealer;
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(long requestNumber) {
        this.requestNumber = requestNumber;
    }

    public BaseDealer getReceivingDealer() {
        return receivingDealer;
    }

    public void setReceivingDealer(BaseDealer receivingDealer) {
        this.receivingDealer = receivingDealer;
    }
}
