package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * This class represents response for d2d block reason invocation request.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DBlockReasonResponse extends D2DCancelReasonResponse {
}
