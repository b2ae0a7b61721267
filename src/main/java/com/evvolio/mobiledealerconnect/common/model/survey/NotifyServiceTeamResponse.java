/*
 * Response read from JSON; its "status" object maps onto SurveyStatus through the annotated field.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonProperty;

public class NotifyServiceTeamResponse {

    @JsonProperty("status")
    private SurveyStatus status;

    public SurveyStatus getStatus() {
        return status;
    }

    public void setStatus(SurveyStatus status) {
        this.status = status;
    }
}
