package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Status block of every survey reply: a status code, and an error code and message when the call
 * did not go through.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Status of a questionnaire submit whose report was already submitted.
     */
    public static final int STATUS_ALREDY_SUBMITTED = 2;

    /**
     * This is a primitive int, so a missing status reads as 0, the same as a sent 0.
     */
    @JsonProperty("status")
    private int status;
    /**
     * Both error fields stay null when the reply leaves them out.
     */
    @JsonProperty("error_code")
    private String errorCode;
    @JsonProperty("error_message")
    private String errorMessage;

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
