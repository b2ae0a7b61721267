package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.DealerWithOrder;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DActionRequests;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVOReason;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends a cancel confirmation with a reason; unlike ConfirmBlockTask, it takes dealers with their
 * orders.
 */
public class ConfirmCancelTask extends SurveyRequest<D2DResponse> {

    private List<DealerWithOrder> dealers;
    private long requestId;
    private String reason;

    public ConfirmCancelTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DResponse> callback, List<DealerWithOrder> dealers, long requestId, String reason) {
        super(clientFactory, callback, D2DResponse.class, "https://portal.example/d2d/ws/rest", "/ship/confirmCancel.do");
        this.dealers = dealers;
        this.requestId = requestId;
        this.reason = reason;
    }

    @Override
    protected String buildBody() {
        // The argument order is dealers, request ID, reason, the same as in ConfirmBlockTask.
        RequestVOReason requestVOReason = new RequestVOReason(dealers, requestId,reason);
        InputParametersD2DActionRequests request = new InputParametersD2DActionRequests(requestVOReason);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        // A serialization failure is logged and the body is left null.
        try {
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
