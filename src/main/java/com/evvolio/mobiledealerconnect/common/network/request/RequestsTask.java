/*
 * Lists shipping-side requests for a user, division and territory by serializing them as
 * InputParametersD2DRequests, with the reply mapped to a D2DRequestResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRequestResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DRequests;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class RequestsTask extends SurveyRequest<D2DRequestResponse> {

    private String userId;
    private String division;
    private String territory;

    /**
     * The inputs are stored as given and read only when buildBody serializes them.
     */
    public RequestsTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DRequestResponse> callback, String userId, String division, String territory) {
        super(clientFactory, callback, D2DRequestResponse.class, "https://portal.example/d2d/ws/rest", "/ship/getRequests.do");
        this.userId = userId;
        this.division = division;
        this.territory = territory;
    }

    @Override
    protected String buildBody() {
        // Same parameter object and argument order as the receiving-side list, and only the path
        // and response type differ.
        InputParametersD2DRequests requests = new InputParametersD2DRequests(userId,division, territory);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // On a Jackson exception the message is logged and null is returned.
            body = mapper.writeValueAsString(requests);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
