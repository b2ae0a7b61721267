/*
 * Maps a JSON object that bundles a status, the list of questionnaire templates under the
 * templates key, and report-type labels under type_labels, which give display names per report
 * type.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireTemplate {

    /**
     * The field name is singular, but it holds every template in the reply.
     */
    @JsonProperty("templates")
    private List<Questionnaire> questionnaire;

    @JsonProperty("status")
    private SurveyStatus status;

    @JsonProperty("type_labels")
    private List<QuestionnaireReportLabel> reportLabels;

    public SurveyStatus getStatus() {
        return status;
    }

    public void setStatus(SurveyStatus status) {
        this.status = status;
    }

    public List<Questionnaire> getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(List<Questionnaire> questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setReportLabels(List<QuestionnaireReportLabel> reportLabels) {
        this.reportLabels = reportLabels;
    }

    public List<QuestionnaireReportLabel> getReportLabels() {
        return reportLabels;
    }
}
