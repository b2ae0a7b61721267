/*
 * Carries one answer as the server sends it: the question's server id, the chosen value, a comment
 * with attached images and a not-applicable flag.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireResponseAnswer implements Serializable {

    private static final long serialVersionUID = -8529469365653786818L;

    @JsonProperty("question_id")
    private String questionIdServer;
    /**
     * Held as an int, whereas Question.defaultAnswer and the values of QuestionPossibleAnswer are
     * long.
     */
    @JsonProperty("answer_value")
    private int answerValue;
    @JsonProperty("comment_text")
    private String commentText;
    @JsonProperty("not_applicable")
    private boolean isNotApplicable;
    /**
     * This key is capitalised, unlike the snake_case keys around it, and Jackson matches names
     * exactly, so the JSON must use this spelling.
     */
    @JsonProperty("AttachedImages")
    private List<QuestionnaireResponseCommentImage> attachedImages;

    public String getQuestionIdServer() {
        return questionIdServer;
    }

    public void setQuestionIdServer(String questionIdServer) {
        this.questionIdServer = questionIdServer;
    }

    public int getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(int answerValue) {
        this.answerValue = answerValue;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public boolean isNotApplicable() {
        return isNotApplicable;
    }

    public void setIsNotApplicable(boolean isNotApplicable) {
        this.isNotApplicable = isNotApplicable;
    }

    public List<QuestionnaireResponseCommentImage> getAttachedImages() {
        return attachedImages;
    }

    public void setAttachedImages(List<QuestionnaireResponseCommentImage> attachedImages) {
        this.attachedImages = attachedImages;
    }
}
