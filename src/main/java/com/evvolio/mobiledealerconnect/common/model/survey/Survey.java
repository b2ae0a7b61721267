/*
 * Represents a survey with a list of equipments, a status and three timestamps, read from JSON or
 * from a database row. toSingleSurvey narrows it to a SingleSurvey that holds at most the first
 * equipment. Its ACTIVE and ARCHIVED codes are the values that
 * SurveyReport.getActiveArchivedStatus returns.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Survey {

    private long questionnaireTimeStamp;
    private String id;
    /**
     * Active/archived codes returned by SurveyReport.getActiveArchivedStatus; for example a
     * submitted report yields ARCHIVED (1).
     */
    public static final int ACTIVE = 0;
    public static final int ARCHIVED = 1;
    @JsonProperty("status")
    private SurveyStatus status;
    /**
     * Maps the JSON key "equipment", which holds a list for this type, onto equipments.
     */
    @JsonProperty("equipment")
    private List<Equipment> equipments;
    private long activeTimeStamp;
    private long archivedTimeStamp;
    private String userProfileId;
    
    public String getUserProfileId() {
		return userProfileId;
	}

	public void setUserProfileId(String userProfileId) {
		this.userProfileId = userProfileId;
	}

	public long getQuestionnaireTimeStamp() {
        return this.questionnaireTimeStamp;
    }

    public void setQuestionnaireTimeStamp (long questionnaireTimeStamp){
        this.questionnaireTimeStamp = questionnaireTimeStamp;
    }

    public String getId() {
        return this.id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public SurveyStatus getStatus() {
        return this.status;
    }

    public void setStatus( SurveyStatus status ) {
        this.status = status;
    }

    public List<Equipment> getEquipments() {
        return this.equipments;
    }

    public void setEquipments( List<Equipment> equipments ) {
        this.equipments = equipments;
    }
    
    public long getActiveTimeStamp() {
        return this.activeTimeStamp;
    }

    public void setActiveTimeStamp( long activeTimeStamp ) {
        this.activeTimeStamp = activeTimeStamp;
    }
    
    public long getArchivedTimeStamp() {
        return this.archivedTimeStamp;
    }

    public void setArchivedTimeStamp( long archivedTimeStamp ) {
        this.archivedTimeStamp = archivedTimeStamp;
    }
    
	public Survey(){
	}
	
	/**
	 * Reads the same "Survey."-qualified columns as the SingleSurvey Cursor constructor.
	 * Equipments and status stay null because the row is never asked for them, and a null cursor
	 * leaves all defaults.
	 */
	public Survey(Cursor cursor){
		if(cursor != null){
			String activeEquipmentsTimestamp = CursorUtils.getString(cursor, "Survey.activeEquipmentsTimestamp");
			String archivedEquipmentsTimestamp = CursorUtils.getString(cursor, "Survey.archivedEquipmentsTimestamp");
			String questionnairesTimestamp = CursorUtils.getString(cursor, "Survey.questionnairesTimestamp");
			// A null or non-numeric timestamp column makes Long.parseLong throw
			// NumberFormatException.
			setActiveTimeStamp(Long.parseLong(activeEquipmentsTimestamp));
			setArchivedTimeStamp(Long.parseLong(archivedEquipmentsTimestamp));
			setQuestionnaireTimeStamp(Long.parseLong(questionnairesTimestamp));
			setId(CursorUtils.getString(cursor, "Survey.surveyID"));
			setUserProfileId(CursorUtils.getString(cursor,"Survey.userProfile"));
		}		
	}

    /**
     * Copies every field into a new SingleSurvey. Status and the chosen Equipment are handed over
     * as the same objects, so changing them through either survey affects both.
     */
    public SingleSurvey toSingleSurvey(){
    	SingleSurvey singleSurvey = new SingleSurvey();
    	singleSurvey.setStatus(status);
    	// Only element 0 is kept, so with three equipments the other two are dropped. When
    	// AppUtils.hasElements is false, the SingleSurvey's equipment stays null.
    	if(AppUtils.hasElements(equipments)){singleSurvey.setEquipment(equipments.get(0));}
    	singleSurvey.setActiveTimeStamp(activeTimeStamp);
    	singleSurvey.setArchivedTimeStamp(archivedTimeStamp);
    	singleSurvey.setQuestionnaireTimeStamp(questionnaireTimeStamp);
    	singleSurvey.setId(id);
        singleSurvey.setUserProfileId(userProfileId);
    	return singleSurvey;
    }
}
