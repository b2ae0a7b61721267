/*
 * Survey request for the "/QuestionnaireRetrieve" path, expecting a QuestionnaireResponse. The
 * constructor stores one questionnaire id. buildBody wraps that id in a list, pairs it with the
 * inherited token in InputParametersQuestionnarieRetrieve, and serializes the result to JSON with
 * the Jackson 1 ObjectMapper.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersQuestionnarieRetrieve;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class QuestionnaireRetrieveRequest extends SurveyRequest<QuestionnaireResponse> {

    private String questionnaireId;

    public QuestionnaireRetrieveRequest(ApiClientFactory factory,
                                 SurveyRequest.SurveyCallback<QuestionnaireResponse> callback,
                                        String questionnaireId) {
        super(factory, callback, QuestionnaireResponse.class, "/QuestionnaireRetrieve");
        this.questionnaireId = questionnaireId;
    }

    @Override
    protected String buildBody() {
        // The body format takes a list of ids, so the single id becomes a one-element list: an id
        // "Q7" becomes ["Q7"], and a null id becomes [null].
        List<String> questionnaireIds = new ArrayList<String>();
        questionnaireIds.add(questionnaireId);
        InputParametersQuestionnarieRetrieve questionnaireRequest =
                new InputParametersQuestionnarieRetrieve(questionnaireIds, token);
        String requestBodyString = null;
        try {
            // If serialization throws, the message is logged and the method returns null.
            requestBodyString = new ObjectMapper().writeValueAsString(questionnaireRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return requestBodyString;
    }

}
