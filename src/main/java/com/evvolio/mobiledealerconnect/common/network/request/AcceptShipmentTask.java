/*
 * Sends the same accept action as a dealer accept: a RequestVO of dealers and request id, wrapped
 * in InputParametersD2DActionRequests, is serialized by buildBody. It differs in that the
 * superclass is told to expect a D2DAcceptShipmentResponse. The constructor passes that type, the
 * shared base URL and the accept path, and keeps the inputs until buildBody runs.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseAcceptDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcceptShipmentResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DActionRequests;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVO;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class AcceptShipmentTask extends SurveyRequest<D2DAcceptShipmentResponse> {

    /**
     * Kept by reference, so the list's contents at buildBody time are what gets serialized.
     */
    private List<BaseAcceptDealer> dealers;
    private long requestId;

    public AcceptShipmentTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DAcceptShipmentResponse> callback, List<BaseAcceptDealer> dealers, long requestId) {
        super(clientFactory, callback, D2DAcceptShipmentResponse.class, "https://portal.example/d2d/ws/rest", "/ship/acceptRequest.do");
        this.dealers = dealers;
        this.requestId = requestId;
    }

    @Override
    protected String buildBody() {
        RequestVO requestVORequests = new RequestVO(dealers, requestId);
        InputParametersD2DActionRequests request = new InputParametersD2DActionRequests(requestVORequests);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // On a serialization exception the message is logged and null comes back instead of a
            // body.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
