/*
 * Request body for looking up equipment by serial number, written as "serial_number" and "token".
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersSearchEquipment {

    public InputParametersSearchEquipment() {

    }

    public InputParametersSearchEquipment(SurveyToken token, String serial) {
        this.token = token;
        this.serial = serial;
    }

    @JsonProperty("serial_number")
    private String serial;
    @JsonProperty("token")
    private SurveyToken token;


    public SurveyToken getToken() {
        return token;
    }

    public void setToken(SurveyToken token) {
        this.token = token;
    }


    public String getSerial() {
        return serial;
    }

    /**
     * Despite its name, this method sets the serial number; there is no timestamp field.
     */
    public void setTimestamp(String serial) {
        this.serial = serial;
    }
}
