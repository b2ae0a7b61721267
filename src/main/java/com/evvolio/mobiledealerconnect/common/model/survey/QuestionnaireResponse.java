/*
 * Wraps a server reply made of a status and a list of questionnaire details, and finds the detail
 * for a given form id.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireResponse implements Serializable {

    private static final long serialVersionUID = -787068700800058205L;

    @JsonProperty("questionnaire")
    private List<QuestionnaireResponseDetail> questionnaire;
    @JsonProperty("status")
    private SurveyStatus status;


    public List<QuestionnaireResponseDetail> getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(List<QuestionnaireResponseDetail> questionnaire) {
        this.questionnaire = questionnaire;
    }

    public SurveyStatus getStatus() {
        return status;
    }

    public void setStatus(SurveyStatus status) {
        this.status = status;
    }

    /**
     * A case-insensitive scan stops at the first detail whose formId matches, and returns null
     * when the list is empty or nothing matches. Every detail's formId must be non-null; a null
     * argument matches nothing.
     */
    public QuestionnaireResponseDetail getQuestionnaireDetailByFormId(String formId) {
        QuestionnaireResponseDetail detail = null;

        if (AppUtils.hasElements(questionnaire)) {
            boolean isFind = false;
            for (int i = 0; i < questionnaire.size() && !isFind; i++) {
                isFind = questionnaire.get(i).getFormId().equalsIgnoreCase(formId);
                if (isFind) {
                    detail = questionnaire.get(i);
                }
            }
        }

        return detail;
    }

}
