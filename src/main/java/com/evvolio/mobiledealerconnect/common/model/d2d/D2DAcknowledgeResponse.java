package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * This class represents response for d2d acknowledge.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DAcknowledgeResponse extends D2DResponse {
}
