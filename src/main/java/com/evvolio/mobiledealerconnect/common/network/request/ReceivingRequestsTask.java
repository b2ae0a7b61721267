/*
 * Lists requests on the receiving side for a user, division and territory. buildBody serializes
 * these three values as InputParametersD2DRequests, and the reply is expected as a
 * D2DReceivingResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DReceivingResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DRequests;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class ReceivingRequestsTask extends SurveyRequest<D2DReceivingResponse> {

    private String userId;
    private String division;
    private String territory;

    /**
     * The three strings are stored unchanged and used only when buildBody runs.
     */
    public ReceivingRequestsTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DReceivingResponse> callback, String userId, String division, String territory) {
        super(clientFactory, callback, D2DReceivingResponse.class, "https://portal.example/d2d/ws/rest", "/receive/getRequests.do");
        this.userId = userId;
        this.division = division;
        this.territory = territory;
    }

    @Override
    protected String buildBody() {
        // The argument order is user id, division, territory, the same as in the shipping-side
        // request list.
        InputParametersD2DRequests requests = new InputParametersD2DRequests(userId,division, territory);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // If Jackson fails, the message is logged and the body is null.
            body = mapper.writeValueAsString(requests);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
