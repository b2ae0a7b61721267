/*
 * Wraps a RequestVO as the requestVO JSON property of a d2d action request. Only fields are
 * serialized, because getter and setter detection is off.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request data for d2d shipment request action(s) to be invoked.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersD2DActionRequests {

    @JsonProperty("requestVO")
    private RequestVO requestVO;

    /**
     * When built with no argument, requestVO stays null and is written out as null.
     */
    public InputParametersD2DActionRequests() {
    }

    public InputParametersD2DActionRequests(RequestVO requestVO) {
        this.requestVO = requestVO;
    }
}
