package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One submitted questionnaire in the reply of a submit; none of its fields is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireSubmitDetail {
}
