/*
 * Request body for looking up one equipment by serial number together with the survey token,
 * serialized from the fields as token and serial_number; the getters and setters serve Java
 * callers only, since Jackson ignores them here.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = Visibility.ANY, 
    getterVisibility = Visibility.NONE, 
    setterVisibility = Visibility.NONE
)
public class InputParametersLookup {
    
    @JsonProperty("token"        )private SurveyToken token;
    @JsonProperty("serial_number")private String      serialNumber;
    
    public InputParametersLookup() {
        super();
    }
    
    public InputParametersLookup(SurveyToken token, String serialNumber) {
        super();
        this.token = token;
        this.serialNumber = serialNumber;
    }

    public SurveyToken getToken() {
        return token;
    }

    public void setToken(SurveyToken token) {
        this.token = token;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
