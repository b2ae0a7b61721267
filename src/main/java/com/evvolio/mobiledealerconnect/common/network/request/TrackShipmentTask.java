/*
 * Tracks a shipment for one dealer on the receiving side. buildBody wraps the request id and the
 * dealer as a RequestVOTrack inside a D2DTrackRequest and writes that as JSON. The reply is mapped
 * to a D2DTrackResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DTrackRequest;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DTrackResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVOTrack;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class TrackShipmentTask extends SurveyRequest<D2DTrackResponse> {

    private BaseDealer dealer;
    private long requestId;

    /**
     * The constructor takes the request id before the dealer, and the fields are assigned in the
     * opposite order, which has no effect.
     */
    public TrackShipmentTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DTrackResponse> callback, long requestId, BaseDealer dealer) {
        super(clientFactory, callback, D2DTrackResponse.class, "https://portal.example/d2d/ws/rest", "receive/trackShipment.do");
        this.dealer = dealer;
        this.requestId = requestId;
    }

    @Override
    protected String buildBody() {
        // The whole dealer object is passed through without trimming, unlike the request-info
        // call.
        RequestVOTrack requestVORequests = new RequestVOTrack(requestId, dealer);
        D2DTrackRequest request = new D2DTrackRequest(requestVORequests);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // If serialization fails, the message is logged and the body is null.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
