/*
 * Survey request for the "/PDF" path, declared to return a SurveyReportPdfResponse. It stores one
 * report id, and buildBody serializes an InputParameterReportPdf built from that id and the
 * inherited token with the Jackson 1 ObjectMapper.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParameterReportPdf;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportPdfResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class SurveyReportPdfRequest extends SurveyRequest<SurveyReportPdfResponse> {

    private String reportId;

    public SurveyReportPdfRequest(ApiClientFactory factory,
                                  SurveyCallback<SurveyReportPdfResponse> callback, String reportId) {
        super(factory, callback, SurveyReportPdfResponse.class, "/PDF");
        this.reportId = reportId;
    }

    @Override
    protected String buildBody() {
        // The report id comes before the token here, unlike the other survey bodies, which put the
        // token first.
        InputParameterReportPdf surveyReportPdfRequest = new InputParameterReportPdf(reportId, token);
        String requestBodyString = null;
        try {
            // If serialization throws, the message is logged and the method returns null.
            requestBodyString = new ObjectMapper().writeValueAsString(surveyReportPdfRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return requestBodyString;
    }

}
