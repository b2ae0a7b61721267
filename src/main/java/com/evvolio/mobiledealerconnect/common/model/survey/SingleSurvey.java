/*
 * Holds one survey with a single equipment. It is filled by Survey.toSingleSurvey, by Jackson from
 * JSON (unknown keys are skipped), or from a database row through the Cursor constructor. The row
 * supplies only the three timestamps, the id and the user profile id, all from "Survey."-qualified
 * columns. Status and equipment arrive only from JSON or from a Survey.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleSurvey implements Serializable {
    /**
     * Kept fixed so that Java-serialized instances stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = -1549130727419709115L;

    public static int ACTIVE_TIMESTAMP = 0;
    public static int ARCHIVED_TIMESTAMP = 1;

    private long questionnaireTimeStamp;
    private String id;
    @JsonProperty("status")
    private SurveyStatus status;
    @JsonProperty("equipment")
    private Equipment equipment;
    private long activeTimeStamp;
    private long archivedTimeStamp;
    private String userProfileId;
    
    public void setUserProfileId(String userProfileId) {
		this.userProfileId = userProfileId;
	}

	public long getQuestionnaireTimeStamp() {
		return questionnaireTimeStamp;
	}

	public void setQuestionnaireTimeStamp(long questionnaireTimeStamp) {
		this.questionnaireTimeStamp = questionnaireTimeStamp;
	}

	public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public SurveyStatus getStatus() {
        return status;
    }

    public void setStatus( SurveyStatus status ) {
        this.status = status;
    }

	public Equipment getEquipment() {
		return equipment;
	}

	public void setEquipment(Equipment equipment) {
		this.equipment = equipment;
	}

	public void setActiveTimeStamp(long activeTimeStamp) {
		this.activeTimeStamp = activeTimeStamp;
	}

	public void setArchivedTimeStamp(long archivedTimeStamp) {
		this.archivedTimeStamp = archivedTimeStamp;
	}
	
	public SingleSurvey(){
	}
	
	/**
	 * A null cursor leaves every field at its default: zero timestamps and null references. Status
	 * and equipment are never read from the row, so they stay null here.
	 */
	public SingleSurvey(Cursor cursor){
		if(cursor != null){
			String activeEquipmentsTimestamp = CursorUtils.getString(cursor, "Survey.activeEquipmentsTimestamp");
			String archivedEquipmentsTimestamp = CursorUtils.getString(cursor, "Survey.archivedEquipmentsTimestamp");
			String questionnairesTimestamp = CursorUtils.getString(cursor, "Survey.questionnairesTimestamp");
			// Each timestamp column must hold a decimal long. A null or non-numeric value makes
			// Long.parseLong throw NumberFormatException, so the constructor stops before id and
			// user profile are set.
			setActiveTimeStamp(Long.parseLong(activeEquipmentsTimestamp));
			setArchivedTimeStamp(Long.parseLong(archivedEquipmentsTimestamp));
			setQuestionnaireTimeStamp(Long.parseLong(questionnairesTimestamp));
			setId(CursorUtils.getString(cursor, "Survey.surveyID"));
			setUserProfileId(CursorUtils.getString(cursor,"Survey.userProfile"));
		}		
	}
}
