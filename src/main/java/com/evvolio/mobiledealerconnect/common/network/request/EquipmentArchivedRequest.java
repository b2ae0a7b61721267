/*
 * Builds a JSON body holding the SurveyRequest token, an equipment id and a fixed 0L third value
 * for the EquipmentArchived path, with Survey as the declared response class.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.ArchivedEquipmentRequest;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

 public class EquipmentArchivedRequest extends SurveyRequest<Survey> {


    private String equipmentId;

    public EquipmentArchivedRequest(ApiClientFactory network, String equipmentId,
                                    SurveyCallback<Survey> surveyCallback) {
        super(network, surveyCallback, Survey.class, "/EquipmentArchived");
        this.equipmentId = equipmentId;
    }

    @Override
    protected String buildBody() {
        // token is not declared here; it is the field inherited from SurveyRequest, read when the
        // body is built.
        ArchivedEquipmentRequest archivedEquipmentRequest = new ArchivedEquipmentRequest(token,
                this.equipmentId, 0L);
        String json = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(archivedEquipmentRequest);
        } catch (Exception e) {
            // A serialization error is reduced to a logged message, and null is returned as the
            // body.
            Logger.logMessage(e.getMessage());
        }
        return json;

    }
}
