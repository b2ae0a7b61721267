package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A report label name in one language (ISO 639-2 code, e.g. "ENG").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireReportLabelTranslation {

    /**
     * There are no setters, so only Jackson fills these fields.
     */
    @JsonProperty("language")
    private String language;

    @JsonProperty("translation")
    private String translation;

    public String getLanguage() {
        return language;
    }

    public String getTranslation() {
        // This is null when the reply carries no translation.
        return translation;
    }
}
