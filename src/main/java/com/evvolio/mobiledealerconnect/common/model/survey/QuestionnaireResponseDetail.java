/*
 * Jackson fills form_id and responses and skips any other key; with no setters, both come only
 * from deserialization, and responses stays null when the reply lacks that key.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The answers stored on the server for one report (form).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireResponseDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("form_id")
    private String formId;
    @JsonProperty("responses")
    private List<QuestionnaireResponseAnswer> responses;

    public String getFormId() {
        return formId;
    }

    public List<QuestionnaireResponseAnswer> getResponses() {
        return responses;
    }
}
