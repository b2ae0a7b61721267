/*
 * Asks the server to recreate a shipping label for one dealer order within a request. buildBody
 * puts the dealer into a new list and wraps it with the request id as a RequestVORecreateLabel
 * inside a D2DRecreateLabelRequest. Jackson then writes that object as the JSON body, and the
 * reply is mapped to a D2DRecreateLabelResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRecreateLabelRequest;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRecreateLabelResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.DealerWithOrder;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVORecreateLabel;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class RecreateLabelTask extends SurveyRequest<D2DRecreateLabelResponse> {

    private long requestId;
    private DealerWithOrder dealer;

    public RecreateLabelTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DRecreateLabelResponse> callback, long requestId, DealerWithOrder dealer) {
        super(clientFactory, callback, D2DRecreateLabelResponse.class, "https://portal.example/d2d/ws/rest", "ship/recreateLabel.do");
        this.requestId = requestId;
        this.dealer = dealer;
    }

    @Override
    protected String buildBody() {
        // The request model takes a list, so the single dealer becomes a one-element list, rebuilt
        // on each call.
        List<DealerWithOrder> dealers = new ArrayList<>();
        dealers.add(dealer);
        // In this constructor the request id comes first and the dealer list second.
        RequestVORecreateLabel requestVORecreateLabel = new RequestVORecreateLabel(requestId, dealers);
        D2DRecreateLabelRequest request = new D2DRecreateLabelRequest(requestVORecreateLabel);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // If serialization throws, the message is logged and null is returned.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }
}
