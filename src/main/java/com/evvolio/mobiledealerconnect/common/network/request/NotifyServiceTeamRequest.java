/*
 * Survey request for the "/EquipmentSearchNoResult" path. Its JSON body carries the inherited
 * token, a serial number and the customer's contact details with a free-text message. The
 * constructor only stores these values. buildBody packs them into an
 * InputParametersNotifyServiceTeam and serializes it with the Jackson 1 ObjectMapper, and the
 * result is declared as NotifyServiceTeamResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersNotifyServiceTeam;
import com.evvolio.mobiledealerconnect.common.model.survey.NotifyServiceTeamResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class NotifyServiceTeamRequest extends SurveyRequest<NotifyServiceTeamResponse> {

    private String serialNumber;

    private final String customerName;
    private final String contactPhone;
    private final String contactEmail;
    private final String message;

    public NotifyServiceTeamRequest(ApiClientFactory factory,
                                 SurveyRequest.SurveyCallback<NotifyServiceTeamResponse> callback,
                                 String serialNumber,
                                 String customerName,
                                 String contactPhone,
                                 String contactEmail,
                                 String message
                                 ) {
        // The response type and path given here are what the SurveyRequest base receives for this
        // request.
        super(factory, callback, NotifyServiceTeamResponse.class, "/EquipmentSearchNoResult");
        this.serialNumber = serialNumber;
        this.customerName = customerName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.message = message;
    }

    @Override
    protected String buildBody() {
        // Argument order matters because the constructor parameters are positional: token, serial
        // number, name, phone, email, message.
        InputParametersNotifyServiceTeam notificationRequest =
                new InputParametersNotifyServiceTeam(token, serialNumber, customerName, contactPhone, contactEmail, message);
        String requestBodyString = null;
        try {
            // If serialization throws, the message is logged and the method returns null.
            requestBodyString = new ObjectMapper().writeValueAsString(notificationRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return requestBodyString;
    }

}
