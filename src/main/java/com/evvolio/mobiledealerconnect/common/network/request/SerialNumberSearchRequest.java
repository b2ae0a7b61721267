/*
 * Builds a JSON lookup body from the SurveyRequest token and a serial number for the
 * SearchBySerialNumber path, with Survey as the declared response class.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersLookup;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class SerialNumberSearchRequest extends SurveyRequest<Survey> {

    private String serialNumber;

    public SerialNumberSearchRequest(ApiClientFactory network, SurveyCallback<Survey> callback,
                                     String serialNumber) {
        // Passes a separate base URL as well as the relative path, unlike EquipmentSearchRequest
        // and TakeOwnershipRequest, which pass only a path.
        super(network, callback, Survey.class, "https://search.vendor.example/searchbyserialnumber/api/",
                "/SearchBySerialNumber");
        this.serialNumber = serialNumber;
    }

    @Override
    protected String buildBody() {
        InputParametersLookup sruRequest = new InputParametersLookup(token, this.serialNumber);
        String json = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A new Jackson mapper is created per call. If writing fails, the message is logged
            // and null is returned as the body.
            json = mapper.writeValueAsString(sruRequest);
        }
        catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return json;
    }
}
