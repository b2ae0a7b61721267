/*
 * Pairs a request number with a receiving dealer of type DealerWithOrder. Both are set through the
 * only constructor, which takes both values, and the setters can replace them afterwards.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

public class RequestVOAcknowledge {
    private long requestNumber;
    private DealerWithOrder receivingDealer;
    public RequestVOAcknowledge(long requestNumber, DealerWithOrder receivingDealer) {
        this.requestNumber = requestNumber;
        this.receivingDealer = receivingDealer;
    }

    public DealerWithOrder getReceivingDealer() {
        return receivingDealer;
    }

    public void setReceivingDealer(DealerWithOrder receivingDealer) {
        this.receivingDealer = receivingDealer;
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(long requestNumber) {
        this.requestNumber = requestNumber;
    }
}
