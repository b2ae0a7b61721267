/*
 * Survey request for the "/QuestionnaireImage" path. It submits images tied to a questionnaire's
 * questions. buildBody hands the inherited token, the questionnaire id, the question list and an
 * Android Context to InputParametersQuestionnarieImagesSubmit, then serializes that object to JSON
 * with the Jackson 1 ObjectMapper.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersQuestionnarieImagesSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireImageResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class QuestionnaireImageRequest extends SurveyRequest<QuestionnaireImageResponse> {

    private String questionnaireId;
    private List<Question> questions;
    /**
     * This Context is held for as long as the request object lives, because buildBody needs it.
     */
    private Context context;

    public QuestionnaireImageRequest(ApiClientFactory factory,
                                     SurveyRequest.SurveyCallback<QuestionnaireImageResponse> callback,
                                     String questionnaireId,
                                     List<Question> questions, Context context) {
        super(factory, callback, QuestionnaireImageResponse.class, "/QuestionnaireImage");
        this.questionnaireId = questionnaireId;
        this.questions = questions;
        this.context = context;
    }

    @Override
    protected String buildBody() {

        // The Context goes into the parameter object along with the token, id and questions,
        // before serialization.
        InputParametersQuestionnarieImagesSubmit questionnaireImageRequest =
                new InputParametersQuestionnarieImagesSubmit(token, questionnaireId, questions, context);

        String requestBodyString = null;
        try {
            // If serialization throws, the message is logged and the method returns null.
            requestBodyString = new ObjectMapper().writeValueAsString(questionnaireImageRequest);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }

        return requestBodyString;
    }

}
