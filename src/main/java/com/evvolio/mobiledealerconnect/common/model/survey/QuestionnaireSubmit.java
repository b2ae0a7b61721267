/*
 * Maps a JSON object holding a form id, a list of questionnaire details and a status; keys not
 * listed here are ignored.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireSubmit {

    @JsonProperty("form_id")
    private String formId;
    /**
     * The Java name is plural, but the JSON key is the singular "questionnaire".
     */
    @JsonProperty("questionnaire")
    private List<QuestionnaireSubmitDetail> questionnaires;
    @JsonProperty("status")
    private SurveyStatus status;

    public SurveyStatus getStatus() {
        return status;
    }

    public void setStatus(SurveyStatus status) {
        this.status = status;
    }

    public List<QuestionnaireSubmitDetail> getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(List<QuestionnaireSubmitDetail> questionnaires) {
        this.questionnaires = questionnaires;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }
}
