/*
 * Request body for fetching questionnaire templates, written as token, timestamp, templates,
 * all_languages and requested_language_code. The language list always holds the single app
 * language from AppUtils.iso3Language; the caller's flag says whether all languages are wanted.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersQuestionnarieTemplate {

    public InputParametersQuestionnarieTemplate() {

    }

    public InputParametersQuestionnarieTemplate(SurveyToken token, long timestamp, List<InputParametersReport> reports,
                                                boolean allLanguages) {
        this.token = token;
        this.timestamp = timestamp;
        // The caller's list is kept as the same object, so later changes to it show up in the
        // serialized request.
        this.reports = reports;
        this.allLanguages = allLanguages;
        // Filled whatever allLanguages is, and it has no setter, so it always carries exactly one
        // code.
        languages = new ArrayList<String>();
        languages.add(AppUtils.iso3Language);
    }

    @JsonProperty("token")
    private SurveyToken token;

    @JsonProperty("timestamp")
    private long timestamp;

    @JsonProperty("templates")
    private List<InputParametersReport> reports;

    @JsonProperty("all_languages")
    private boolean allLanguages;

    @JsonProperty("requested_language_code")
    private List<String> languages;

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

    public List<InputParametersReport> getReports() {
        return reports;
    }

    public void setReports(List<InputParametersReport> reports) {
        this.reports = reports;
    }
}
