/*
 * Models one answer to a survey question in three forms: as JSON for the server, as a row read
 * from a local database cursor, and as a conversion from a QuestionnaireResponseAnswer. Each
 * answer keeps two question IDs: the server's own ID and a database ID built from the report's
 * template ID, report type and server ID. The conversion also creates a CommentImage for each
 * attached image, linking each one back to the answer's new random ID.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Answer implements Serializable {
    private static final long serialVersionUID = -1520276204595122851L;
    /**
     * Not annotated, yet with field visibility ANY Jackson still serializes it under its field
     * name, as it does dbQuestionId and dbReportId.
     */
    private String answerId;
    @JsonProperty("value")
    private long answerValue;
    @JsonProperty("comment_text")
    private String commentText;
    private String dbQuestionId;
    @JsonProperty("question_id")
    private String serverQuestionID;
    private String dbReportId;
    @JsonProperty("AttachedImages")
    private List<CommentImage> images;
    @JsonProperty("not_applicable")
    private boolean isNotApplicable;
    
    /**
     * Builds a question ID from the template ID, report type and server question ID.
     */
    public static String generateServerQuestionId(String templateID, String reportType, String questionIdServer) {
        // Two steps: the template ID and report type first form a questionnaire ID, which
        // Question.generateQuestionId then joins with the server question ID.
        String quesionnaireId = Questionnaire.generateQuestionnaireID(templateID, reportType);
        return Question.generateQuestionId(quesionnaireId, questionIdServer);
    }

    public String getDbQuestionId() {
        return dbQuestionId;
    }

    public void setDbQuestionId(String questionId) {
        this.dbQuestionId = questionId;
    }

    public String getServerQuestionID() {
        return serverQuestionID;
    }

    public void setServerQuestionID(String serverQuestionID) {
        this.serverQuestionID = serverQuestionID;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public long getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(long answerValue) {
        this.answerValue = answerValue;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String comment) {
        this.commentText = comment;
    }

    public List<CommentImage> getImages() {
        return images;
    }

    public void setImages(List<CommentImage> images) {
        this.images = images;
    }

    public String getDbReportId() {
        return dbReportId;
    }

    public void setDbReportId(String reportId) {
        this.dbReportId = reportId;
    }
    
    public boolean isNotApplicable() {
        return isNotApplicable;
    }
    
    public void setIsNotApplicable(boolean isNotApplicable) {
        this.isNotApplicable = isNotApplicable;
    }

	public Answer() {
		super();
	} 
    
    public Answer(String answerId, long answerValue, String comment,
            List<CommentImage> images, String questionId, String serverQuestionId,
            String reportId) {
        super();
        this.answerId = answerId;
        this.answerValue = answerValue;
        this.commentText = comment;
        this.images = images;
        this.dbQuestionId = questionId;
        this.serverQuestionID = serverQuestionId;
        this.dbReportId = reportId;
    }
    
    /**
     * With a null cursor every field keeps its default. Columns are read by table-qualified names,
     * and images are not loaded here, so images stays null.
     */
    public Answer(Cursor c) {
    	super();
    	if (c != null) {
    		setAnswerId(CursorUtils.getString(c, "Answer.answerId"));
    		// The value is read as text and parsed with Long.parseLong, so non-numeric or missing
    		// text throws NumberFormatException.
    		setAnswerValue(Long.parseLong(CursorUtils.getString(c, "Answer.answerValue")));
            setCommentText(CursorUtils.getString(c, "Answer.commentText"));
            setServerQuestionID(CursorUtils.getString(c, "Answer.questionIdServer"));
            setDbQuestionId(CursorUtils.getString(c, "Answer.questionIdDb"));
            setDbReportId(CursorUtils.getString(c, "Answer.reportIdDb"));
            // Boolean.valueOf gives true only for "true" in any case; any other text, null
            // included, gives false.
            setIsNotApplicable(Boolean.valueOf(CursorUtils.getString(c, "Answer.not_applicable")));
    	}
    }
    
    /**
     * Each call makes a new random UUID as the answer ID, so converting the same response twice
     * gives two distinct answers.
     */
    public static Answer parseFromQuestionnaireResponseAnswer(QuestionnaireResponseAnswer answer, SurveyReport surveyReport, Context context) {
    	Answer newAnswer = new Answer();
    	newAnswer.setAnswerId(UUID.randomUUID().toString());
    	newAnswer.setAnswerValue(answer.getAnswerValue());
    	newAnswer.setCommentText(answer.getCommentText());
    	// The database question ID is derived, while the server question ID keeps the raw value
    	// from the response.
    	newAnswer.setDbQuestionId(generateServerQuestionId(surveyReport.getTemplateID(), surveyReport.getReportType(), answer.getQuestionIdServer()));
    	newAnswer.setServerQuestionID(answer.getQuestionIdServer());
    	newAnswer.setDbReportId(surveyReport.getReportID());
    	newAnswer.setIsNotApplicable(answer.isNotApplicable());
    	// images stays null, not an empty list, when AppUtils.hasElements finds no attached
    	// images.
    	List<CommentImage> images = null;
    	if (AppUtils.hasElements(answer.getAttachedImages())) {
    		images = new ArrayList<CommentImage>();
    		for (QuestionnaireResponseCommentImage image : answer.getAttachedImages()) {
    			// The answer ID must already be set here, since each image stores it as its parent
    			// link.
    			images.add(CommentImage.parseFromQuestionnaireResponseCommentImage(image, newAnswer.getAnswerId(), context));
        	}
    	}
    	newAnswer.setImages(images);
    	return newAnswer;
    }
}
