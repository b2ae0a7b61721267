package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request body telling the service team about a serial number that was not found, with the
 * customer's contact details; Jackson uses the fields, not the accessors.
 */
@JsonAutoDetect(
    fieldVisibility = Visibility.ANY, 
    getterVisibility = Visibility.NONE, 
    setterVisibility = Visibility.NONE
)
public class InputParametersNotifyServiceTeam {

    /**
     * Without setters, the constructor is the only way to set these fields, and the explicit names
     * give the snake_case keys.
     */
    @JsonProperty("token"        )private SurveyToken token;
    @JsonProperty("serial_number")private String      serialNumber;
    @JsonProperty("customer_name")private String      customerName;
    @JsonProperty("contact_phone")private String      contactPhone;
    @JsonProperty("contact_email")private String      contactEmail;
    @JsonProperty("message"      )private String      message;

    /**
     * Every value is stored as given, and none is checked or trimmed.
     */
    public InputParametersNotifyServiceTeam(SurveyToken token, String serialNumber, String customerName,
                                            String contactPhone, String contactEmail, String message) {
        this.token = token;
        this.serialNumber = serialNumber;
        this.customerName = customerName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.message = message;
    }
}
