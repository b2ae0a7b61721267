/*
 * Request body holding only a form ID; Jackson reads the fields and ignores getters and setters,
 * so it serializes as a single form_id key, and the empty constructor lets Jackson create it.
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
    public class InputParameterFormId {
        
        @JsonProperty("form_id")private String formId;
        
        public InputParameterFormId() {
            
        }
        
        public InputParameterFormId(String formId) {
            this.formId = formId;
        }
    }
