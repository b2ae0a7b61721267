/*
 * Serializes a delivery acknowledgement for one order into a JSON request body for the
 * SurveyRequest machinery. The constructor only stores the order id and dealer data. buildBody
 * combines them each time it is called, so the JSON reflects the field values at that moment.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcknowledgeRequest;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcknowledgeResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.DealerWithOrder;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVOAcknowledge;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class AcknowledgeD2DRequest extends SurveyRequest<D2DAcknowledgeResponse> {
    private DealerWithOrder dealerWithOrder;
    private long orderId;

    public AcknowledgeD2DRequest(ApiClientFactory network,
                                 SurveyCallback<D2DAcknowledgeResponse> callback,
                                 long orderId,
                                 DealerWithOrder dealerWithOrder) {
        // Unlike the survey requests that pass one path, this passes both a base URL and a
        // relative path to the superclass, together with D2DAcknowledgeResponse.class as the
        // declared response type.
        super(network, callback, D2DAcknowledgeResponse.class,
                "https://dealers.vendor.example/d2d/ws/rest", "receive/acknowledge.do");
        this.dealerWithOrder = dealerWithOrder;
        this.orderId = orderId;
    }


    @Override
    protected String buildBody() {
        RequestVOAcknowledge requestVOAcknowledge = new RequestVOAcknowledge(orderId, dealerWithOrder);
        // Wrap the request object with requestVO
        D2DAcknowledgeRequest wrapper = new D2DAcknowledgeRequest(requestVOAcknowledge);
        String json = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // A new Jackson 1.x mapper is created on each call. If serialization throws, only the
            // exception message is logged and null is returned as the body.
            json = objectMapper.writeValueAsString(wrapper);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return json;
    }
}
