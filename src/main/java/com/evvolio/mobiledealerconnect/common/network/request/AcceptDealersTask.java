/*
 * Sends an accept action for a list of dealers within one shipping request. The constructor gives
 * the superclass the response type, the shared REST base URL and the accept path, and stores the
 * dealers and request id. buildBody later wraps them as a RequestVO inside
 * InputParametersD2DActionRequests and turns that into a JSON string with Jackson.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseAcceptDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DActionRequests;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVO;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class AcceptDealersTask extends SurveyRequest<D2DResponse> {

    /**
     * Stored by reference without a copy, so the list is read only when buildBody runs, and
     * entries changed before then show up in the body.
     */
    private List<BaseAcceptDealer> dealers;
    private long requestId;

    public AcceptDealersTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DResponse> callback, List<BaseAcceptDealer> dealers, long requestId) {
        super(clientFactory, callback, D2DResponse.class, "https://portal.example/d2d/ws/rest", "/ship/acceptRequest.do");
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
            // If Jackson throws, only the exception message is logged and the body returned is
            // null.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
