/*
 * Asks for archived equipment by serializing an ArchivedEquipmentRequest made from the inherited
 * token and a fixed second value. The reply is mapped to a Survey.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.ArchivedEquipmentRequest;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class ArchivedEquipmentTask extends SurveyRequest<Survey> {

	public ArchivedEquipmentTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<Survey> callback) {
        super(clientFactory, callback, Survey.class, "/EquipmentArchived");
	}

	@Override
    protected String buildBody() {
        // The second argument is always 0L here, and the constructor offers no way to change it.
        ArchivedEquipmentRequest request = new ArchivedEquipmentRequest(token, 0L);

        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // A Jackson failure is logged and leaves the body null.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }
}
