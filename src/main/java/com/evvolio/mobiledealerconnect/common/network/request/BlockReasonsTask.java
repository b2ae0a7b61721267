/*
 * Fetches block reasons from the shared REST base URL, expecting a D2DBlockReasonResponse.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.d2d.D2DBlockReasonResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;

public class BlockReasonsTask extends SurveyRequest<D2DBlockReasonResponse> {

    public BlockReasonsTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DBlockReasonResponse> callback) {
        super(clientFactory, callback, D2DBlockReasonResponse.class, "https://portal.example/d2d/ws/rest", "/ship/getBlockReasons.do");
    }

    @Override
    protected String buildBody() {
        // No input values are sent, so the body is a literal empty JSON object.
        return "{}";
    }

}
