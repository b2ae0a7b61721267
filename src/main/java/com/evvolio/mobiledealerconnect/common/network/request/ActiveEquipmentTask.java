/*
 * Sends a status for one equipment request. The constructor passes the Survey response type and
 * only a relative path, with no base URL. buildBody serializes an ActiveEquipmentRequest built
 * from the inherited token, the request id and the status.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.ActiveEquipmentRequest;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class ActiveEquipmentTask extends SurveyRequest<Survey> {

    private long requestId;
    private int status;

    public ActiveEquipmentTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<Survey> callback, long requestId, int status) {
        super(clientFactory, callback, Survey.class, "/EquipmentActive");
        this.requestId = requestId;
        this.status = status;
    }

    @Override
    protected String buildBody() {
        // token is the superclass field, so whatever value it holds when buildBody runs is the one
        // sent.
        ActiveEquipmentRequest request = new ActiveEquipmentRequest(token, requestId, status);

        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // If writing fails, the message is logged and the body is null.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }
}
