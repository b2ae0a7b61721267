/*
 * Fetches details of one request for a dealer. buildBody copies three identifying fields of the
 * dealer into a new BaseDealer, wraps that copy with the request id as a RequestVOInfo inside a
 * D2DGetRequestInfoRequest, and serializes it. The reply is mapped to a D2DGetRequestInfoResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DGetRequestInfoRequest;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DGetRequestInfoResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVOInfo;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class RequestInfoTask extends SurveyRequest<D2DGetRequestInfoResponse> {

    private final long requestId;
    private final BaseDealer dealer;

    public RequestInfoTask(long requestId, BaseDealer dealer, ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DGetRequestInfoResponse> callback) {
        super(clientFactory, callback, D2DGetRequestInfoResponse.class, "https://portal.example/d2d/ws/rest", "ship/getRequestInfo.do");
        this.requestId = requestId;
        this.dealer = dealer;
    }

    @Override
    protected String buildBody() {
        // Only division, territory and the GPS dealer code are copied, so every other field of the
        // caller's dealer is left out of the body.
        BaseDealer dealerInfo = new BaseDealer();
        dealerInfo.setDivision(dealer.getDivision());
        dealerInfo.setTerritory(dealer.getTerritory());
        dealerInfo.setGpsDealerCode(dealer.getGpsDealerCode());
        // The request id comes first here, followed by the trimmed dealer.
        RequestVOInfo requestVOInfo = new RequestVOInfo(requestId, dealerInfo);
        D2DGetRequestInfoRequest requestInfoRequest = new D2DGetRequestInfoRequest(requestVOInfo);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // A failed write is logged and leaves the body null.
            body = mapper.writeValueAsString(requestInfoRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
