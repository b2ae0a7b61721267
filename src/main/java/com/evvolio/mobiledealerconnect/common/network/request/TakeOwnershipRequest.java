/*
 * Posts the SurveyRequest token and a serial number as JSON to the takeOwnership path, with
 * SingleSurvey as the declared response class. It reuses InputParametersSearchEquipment, so the
 * body has the same shape as EquipmentSearchRequest's, with the serial number in the search
 * value's place.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersSearchEquipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class TakeOwnershipRequest extends SurveyRequest<SingleSurvey> {


    private String serialNumber;

    public TakeOwnershipRequest(ApiClientFactory network, String serialNumber,
                                SurveyCallback<SingleSurvey> callback) {
        // The argument order differs from EquipmentSearchRequest: here the serial number comes
        // before the callback.
        super(network, callback, SingleSurvey.class, "/takeOwnership");
        this.serialNumber = serialNumber;
    }


    @Override
    protected String buildBody() {
        InputParametersSearchEquipment sruRequest = new InputParametersSearchEquipment(token, this.serialNumber);
        String json = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(sruRequest);
        }
        catch (Exception e) {
            // On a serialization error only the message is logged, and null is returned as the
            // body.
            Logger.logMessage(e.getMessage());
        }
        return json;
    }
}
