package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DActionRequests;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVOReason;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends a block confirmation with a reason for several dealers on one request.
 */
public class ConfirmBlockTask extends SurveyRequest<D2DResponse> {

    private List<BaseDealer> dealers;
    private long requestId;
    private String reason;

    public ConfirmBlockTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DResponse> callback, List<BaseDealer> dealers, long requestId, String reason) {
        super(clientFactory, callback, D2DResponse.class, "https://portal.example/d2d/ws/rest", "/ship/confirmBlock.do");
        this.dealers = dealers;
        this.requestId = requestId;
        this.reason = reason;
    }

    @Override
    protected String buildBody() {
        // RequestVOReason takes the dealers, then the request ID, then the reason.
        RequestVOReason requestVOReason = new RequestVOReason(dealers, requestId, reason);
        InputParametersD2DActionRequests request = new InputParametersD2DActionRequests(requestVOReason);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        // If serialization fails, the error is logged and the body is null.
        try {
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
