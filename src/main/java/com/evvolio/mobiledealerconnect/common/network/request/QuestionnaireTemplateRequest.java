/*
 * Asks the survey service for one questionnaire template: SurveyRequest posts to its base URL plus
 * "/Template", sends the JSON built here and decodes the reply as QuestionnaireTemplate.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersQuestionnarieTemplate;
import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersReport;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireTemplate;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class QuestionnaireTemplateRequest extends SurveyRequest<QuestionnaireTemplate> {

    /**
     * Template to fetch and report inputs, both passed unchanged into the request object.
     */
    private final long templateId;
    private final List<InputParametersReport> reports;


    public QuestionnaireTemplateRequest(ApiClientFactory clientFactory,
                                        final SurveyCallback<QuestionnaireTemplate> callback,
                                        long templateId,
                                        List<InputParametersReport> reports
    ) {
        super(clientFactory, callback, QuestionnaireTemplate.class, "/Template");
        this.templateId = templateId;
        this.reports = reports;
    }

    /**
     * Wraps the token set by the SurveyRequest constructor, the template id and the reports, with
     * a false final flag, into JSON. On a serialization error it logs the message and returns
     * null, and run's empty-body check then decides what is sent.
     */
    @Override
    protected String buildBody() {

        InputParametersQuestionnarieTemplate droidInputParameters =
                new InputParametersQuestionnarieTemplate(
                        token,
                        templateId,
                        reports, false);

        String body = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            body = objectMapper.writeValueAsString(droidInputParameters);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return body;
    }

}
