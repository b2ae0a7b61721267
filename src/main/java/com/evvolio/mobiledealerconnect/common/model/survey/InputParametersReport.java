/*
 * Identifies a questionnaire template by template id and type, written as "template_id" and
 * "type". Its equals method lets template lists be compared case-insensitively.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersReport {

    public InputParametersReport() {

    }

    public InputParametersReport(String reportTypeID, String reportType) {
        this.reportTypeID = reportTypeID;
        this.reportType = reportType;
    }

    @JsonProperty("template_id")
    private String reportTypeID;

    @JsonProperty("type")
    private String reportType;

    public String getReportTypeID() {
        return reportTypeID;
    }

    public void setReportTypeID(String reportTypeID) {
        this.reportTypeID = reportTypeID;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Joins id and type and compares the results ignoring case, so ("A1","b") equals ("a","1B")
     * because both become "a1b". Both objects must be InputParametersReport with non-null fields:
     * anything else throws ClassCastException, and a null throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        String sourceId = reportTypeID.concat(reportType);
        InputParametersReport inputParametersReport = (InputParametersReport) o;
        String compare = inputParametersReport.getReportTypeID().concat(inputParametersReport.getReportType());
        return sourceId.equalsIgnoreCase(compare);
    }
}
