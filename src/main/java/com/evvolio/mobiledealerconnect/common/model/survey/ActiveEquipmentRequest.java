/*
 * Jackson request body carrying a survey token, a timestamp and an archived-only flag. Fields are
 * serialized directly under the names set by JsonProperty, since getters and setters are hidden
 * from auto-detection.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ActiveEquipmentRequest {

	@JsonProperty("token")
	private SurveyToken token;
	@JsonProperty("timestamp")
	private long timestamp;
	/**
	 * Sent as an int rather than a boolean, under the key archived_only.
	 */
	@JsonProperty("archived_only")
	private int archivedOnly;

    /**
     * The empty constructor lets Jackson create instances when reading this type.
     */
    public ActiveEquipmentRequest() {
    }

	public ActiveEquipmentRequest(SurveyToken token, long timestamp,
			int archivedOnly) {
		super();
		this.token = token;
		this.timestamp = timestamp;
		this.archivedOnly = archivedOnly;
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

	public int getArchivedOnly() {
		return archivedOnly;
	}

	public void setArchivedOnly(int archivedOnly) {
		this.archivedOnly = archivedOnly;
	}

}
