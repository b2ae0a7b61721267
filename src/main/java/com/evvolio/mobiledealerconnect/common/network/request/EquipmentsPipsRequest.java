/*
 * Survey request for the "/PIP" path. Its JSON body carries the inherited token and a list of
 * Equipment. The SurveyRequest base receives the path and EquipmentsPipsResponse.class, and
 * buildBody serializes an InputParametersEquipmentsPips with the Jackson 1 ObjectMapper.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.EquipmentsPipsResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersEquipmentsPips;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class EquipmentsPipsRequest extends SurveyRequest<EquipmentsPipsResponse> {

    private List<Equipment> equipments;

    public EquipmentsPipsRequest(ApiClientFactory factory,
                                 SurveyRequest.SurveyCallback<EquipmentsPipsResponse> callback, List<Equipment> equipments) {
        super(factory, callback, EquipmentsPipsResponse.class, "/PIP");
        this.equipments = equipments;
    }

    @Override
    protected String buildBody() {
        // The list is passed as given, so a null or empty list ends up in the body unchanged.
        InputParametersEquipmentsPips equipmentsPipsRequest = new InputParametersEquipmentsPips(token, equipments);
        String requestBodyString = null;
        try {
            // If serialization throws, only the exception message is logged and the method returns
            // null.
            requestBodyString = new ObjectMapper().writeValueAsString(equipmentsPipsRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return requestBodyString;
    }

}
