/*
 * Jackson request body with a survey token, a timestamp and an optional serial number, serialized
 * straight from the fields under the names set by JsonProperty.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ArchivedEquipmentRequest {
	@JsonProperty("token")
    private SurveyToken token;
	@JsonProperty("timestamp")
	private long timestamp;
	/**
	 * Set only through the three-argument constructor; field visibility lets Jackson write it
	 * without a getter, and the two-argument constructor leaves it null.
	 */
	@JsonProperty("serial_number")
	private String serialNumber;
    
    public ArchivedEquipmentRequest(SurveyToken token, long timestamp) {
    	super();
    	this.token = token;
      	this.timestamp = timestamp;
    }
    
    public ArchivedEquipmentRequest(SurveyToken token, String serialNumber, long timestamp){
        super();
        this.token = token;
        this.timestamp=timestamp;
        this.serialNumber = serialNumber;
    }
    
    public SurveyToken getToken() {
    	return token;
    }
    
    public void setToken(SurveyToken token) {
    	this.token = token;
    }
    
    public long getTimestamp() {
    	return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
    	this.timestamp = timestamp;
    }   
}
