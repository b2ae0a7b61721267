/*
 * Request body that asks the server for specific reports by id, written as "requested_reports" and
 * "token"; the constructor wraps each id string in an InputParameterFormId.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersQuestionnarieRetrieve {

    public InputParametersQuestionnarieRetrieve() {

    }

    public InputParametersQuestionnarieRetrieve(List<String> reportIDs, SurveyToken token) {
        // A null or empty id list leaves this field null instead of an empty list; otherwise there
        // is one wrapper per id, in input order, duplicates included.
        requestedReports = null;
        if (AppUtils.hasElements(reportIDs)) {
            requestedReports = new ArrayList<InputParameterFormId>();
            for (String reportID : reportIDs) {
                requestedReports.add(new InputParameterFormId(reportID));
            }
        }
        this.token = token;
    }

    @JsonProperty("requested_reports")
    private List<InputParameterFormId> requestedReports;

    @JsonProperty("token")
    private SurveyToken token;

    public SurveyToken getToken() {
        return token;
    }

    public void setToken(SurveyToken token) {
        this.token = token;
    }

}
