package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * This class represents response for d2d remove block reason invocation request.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DRemoveBlockResponse extends D2DCancelReasonResponse {
}
