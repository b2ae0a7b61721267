package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the report PDF call: the link to the PDF of the report.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyReportPdfResponse {

    @JsonProperty("report_link")
    private String reportLink;
    /**
     * The outcome of the call is carried in this nested status block.
     */
    @JsonProperty("status")
    private SurveyStatus status;

    public String getReportLink() {
        // This is null when the reply carries no report_link.
        return reportLink;
    }

    public SurveyStatus getStatus() {
        return status;
    }
}
