package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A cancel or block reason; shown in spinners by its description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reason {
    @JsonProperty
    private String reasonCode;
    @JsonProperty
    private String reasonDesc;

    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * This returns null when the reply had no reasonDesc.
     */
    @Override
    public String toString() {
        return reasonDesc;
    }
}
