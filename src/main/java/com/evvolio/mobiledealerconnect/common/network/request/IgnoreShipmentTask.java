/*
 * Sends an ignore action for a list of dealers on one request. The constructor gives the
 * superclass the D2DResponse type, the base URL and the ignore path. buildBody wraps the dealers
 * and request id as a RequestVO inside InputParametersD2DActionRequests and writes that as JSON.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.InputParametersD2DActionRequests;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVO;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class IgnoreShipmentTask extends SurveyRequest<D2DResponse> {

    private List<BaseDealer> dealers;
    private long requestId;

    public IgnoreShipmentTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DResponse> callback, List<BaseDealer> dealers, long requestId) {
        // Unlike several sibling paths, this one has no leading slash.
        super(clientFactory, callback, D2DResponse.class, "https://portal.example/d2d/ws/rest", "ship/ignore.do");
        this.dealers = dealers;
        this.requestId = requestId;
    }

    @Override
    protected String buildBody() {
        // The same RequestVO wrapper is used for the accept actions, so the body shape matches
        // theirs.
        RequestVO requestVORequests = new RequestVO(dealers, requestId);
        InputParametersD2DActionRequests request = new InputParametersD2DActionRequests(requestVORequests);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // A serialization exception is logged by message only and null is returned.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
