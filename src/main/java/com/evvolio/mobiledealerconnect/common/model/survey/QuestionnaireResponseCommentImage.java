package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An image attached to the comment of an answer, as the server returns it: Base64 data and mime
 * type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireResponseCommentImage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key file_content maps to this field, which holds the Base64 text as received, not
     * yet decoded.
     */
    @JsonProperty("file_content")
    private String imageBase64;
    /**
     * The mime type is kept exactly as the server sent it.
     */
    @JsonProperty("mime_type")
    private String mimeType;

    public String getImageBase64() {
        return imageBase64;
    }

    public String getMimeType() {
        return mimeType;
    }
}
