/*
 * Serializes the SurveyRequest token and a free search value as JSON for the EquipmentSearch path,
 * with SingleSurvey as the declared response class. The search value is fixed at construction,
 * while the token is read only when buildBody runs.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersSearchEquipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class EquipmentSearchRequest extends SurveyRequest<SingleSurvey> {
    private String searchValue;

    public EquipmentSearchRequest(ApiClientFactory network, SurveyCallback<SingleSurvey> callback,
                                  String searchValue) {
        super(network, callback, SingleSurvey.class, "/EquipmentSearch");
        this.searchValue = searchValue;
    }

    @Override
    protected String buildBody() {
        InputParametersSearchEquipment sruRequest = new InputParametersSearchEquipment(token, this.searchValue);
        String json = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A new mapper is created on each call. If writing fails, the message is logged and
            // null is returned as the body.
            json = mapper.writeValueAsString(sruRequest);
        }
        catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return json;
    }
}
