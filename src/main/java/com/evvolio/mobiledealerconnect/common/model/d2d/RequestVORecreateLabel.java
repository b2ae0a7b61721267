/*
 * Holds a request number and a list of DealerWithOrder shipping dealers, both taken from the
 * constructor and mapped to JSON keys named after the fields.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RequestVORecreateLabel {
        @JsonProperty
        private long requestNumber;
        @JsonProperty
        private List<DealerWithOrder> shippingDealers;

        public RequestVORecreateLabel(long requestNumber, List<DealerWithOrder> shippingDealers) {
                this.requestNumber = requestNumber;
                // Keeps the caller's list reference as given.
                this.shippingDealers = shippingDealers;
        }

        public long getRequestNumber() {
                return requestNumber;
        }

        /**
         * Takes an int that is widened to long, so a number beyond the int range can be set only
         * through the constructor.
         */
        public void setRequestNumber(int requestNumber) {
                this.requestNumber = requestNumber;
        }

        public List<DealerWithOrder> getShippingDealers() {
                return shippingDealers;
        }

        public void setShippingDealers(List<DealerWithOrder> shippingDealers) {
                this.shippingDealers = shippingDealers;
        }

}
