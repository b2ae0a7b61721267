/*
 * Request body for a report PDF, pairing a form ID with the survey token under the keys form_id
 * and token; only fields are serialized, so the class needs no getters, and the empty constructor
 * is there for Jackson.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = Visibility.ANY,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE
    )
    public class InputParameterReportPdf {
        @JsonProperty("form_id")private String formId;
        @JsonProperty("token")private SurveyToken token;
        
        public InputParameterReportPdf() {
            
        }
        
        public InputParameterReportPdf(String formId, SurveyToken token) {
            this.formId = formId;
            this.token = token;
        }
    }
