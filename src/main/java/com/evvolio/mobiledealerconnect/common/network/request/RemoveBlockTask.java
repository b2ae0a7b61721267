/*
 * Removes a block for one part of a dealer. buildBody pairs a RequestVORemoveRequest made from the
 * dealer with a new Part that carries only the part number, and serializes the pair as a
 * D2dRemoveBlockRequest. Note the constructor order: dealer and part come before the factory and
 * callback.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRemoveBlockResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2dRemoveBlockRequest;
import com.evvolio.mobiledealerconnect.common.model.d2d.Part;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestVORemoveRequest;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.codehaus.jackson.map.ObjectMapper;

public class RemoveBlockTask extends SurveyRequest<D2DRemoveBlockResponse> {

    private BaseDealer dealer;
    private Part part;

    public RemoveBlockTask(BaseDealer dealer, Part part, ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DRemoveBlockResponse> callback) {
        super(clientFactory, callback, D2DRemoveBlockResponse.class, "https://portal.example/d2d/ws/rest", "ship/removeBlock.do");
        this.dealer = dealer;
        this.part = part;
    }

    @Override
    protected String buildBody() {
        RequestVORemoveRequest requestVORemoveRequest = new RequestVORemoveRequest(dealer);
        // A new Part receives only the part number, so any other fields set on the caller's Part
        // do not reach the body.
        Part partNumber = new Part();
        // part is first read here, so it must be non-null by the time buildBody runs.
        partNumber.setPartNumber(part.getPartNumber());
        D2dRemoveBlockRequest request = new D2dRemoveBlockRequest(requestVORemoveRequest, partNumber);
        ObjectMapper mapper = new ObjectMapper();
        String body = null;
        try {
            // Serialization errors are logged, and the body becomes null.
            body = mapper.writeValueAsString(request);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }
}
