/*
 * Describes a survey template: its report type, the template id, a last-modified timestamp and the
 * list of sections. It is parsed from server JSON or rebuilt from a database row. A separate
 * questionnaire ID, outside the JSON mapping, can be built by concatenating template id and type.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Questionnaire implements Serializable {

    private static final long serialVersionUID = 8550973713807464107L;

    @JsonProperty("last_modified")
    private long timestamp;
    @JsonProperty("type")
    private String reportType;
    @JsonProperty("template_id")
    private String reportTypeId;
    @JsonProperty("sections")
    private List<QuestionnaireSection> sections;

    /**
     * Has no JSON name here; it is filled from the cursor or through setQuestionnaireID.
     */
    private String questionnaireID;

    /**
     * The template id comes first: id "7" and type "audit" give "7audit". This is the reverse of
     * Question.generateQuestionId, which puts the server id before the report type id.
     */
    public static String generateQuestionnaireID(final String reportTypeId, final String reportType) {
        return reportTypeId + reportType;
    }

    public String getQuestionnaireID() {
        return questionnaireID;
    }

    public void setQuestionnaireID(String questionnaireID) {
        this.questionnaireID = questionnaireID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportTypeId() {
        return reportTypeId;
    }

    public void setReportTypeId(String reportTypeId) {
        this.reportTypeId = reportTypeId;
    }

    public List<QuestionnaireSection> getSections() {
        return sections;
    }

    public void setSections(List<QuestionnaireSection> sections) {
        this.sections = sections;
    }

    public Questionnaire() {
        // Do nothing
    }

    /**
     * Constructor from cursor
     */
    public Questionnaire(final Cursor cursor) {
        // Only the four scalar columns are restored, and sections stay null. The timestamp column
        // must be numeric text, or parseLong throws NumberFormatException.
        if (cursor != null) {
            setTimestamp(Long.parseLong(CursorUtils.getString(cursor, "Questionnaire.timestamp")));
            setQuestionnaireID(CursorUtils.getString(cursor, "Questionnaire.questionnaireID"));
            setReportType(CursorUtils.getString(cursor, "Questionnaire.reportType"));
            setReportTypeId(CursorUtils.getString(cursor, "Questionnaire.reportTypeId"));
        }
    }
}
