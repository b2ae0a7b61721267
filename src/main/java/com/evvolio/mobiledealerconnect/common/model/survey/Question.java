/*
 * Holds one survey question with its possible answers, nested subquestions and the user's answer,
 * filled either by Jackson from server JSON or from a database cursor row. Static helpers build
 * the composite question key and check whether an answer triggers a mandatory comment by parsing
 * the commentMandatoryIf condition. Another helper tells whether the stored answer still equals
 * the default. Lookup methods map an answer value to its label or to its position in
 * possibleAnswers, so that list must be set before they are called.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON keys not listed below are skipped, so extra server fields do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Serializable {

    private static final long serialVersionUID = 7604551091311248178L;

    @JsonProperty("question")
    private String questionTitle;
    @JsonProperty("question_note")
    private String questionNote;
    @JsonProperty("id")
    private String serverId;
    @JsonProperty("has_note_button")
    private boolean has_note_button;
    @JsonProperty("type")
    private int type;
    @JsonProperty("comment")
    private boolean commentEnabled;
    @JsonProperty("can_be_not_applicable")
    private boolean canBeNotApplicable;
    @JsonProperty("picture")
    private boolean pictureEnabled;
    @JsonProperty("show_subquestion_if")
    private String showSubquestionIf;
    @JsonProperty("default_answer")
    private long defaultAnswer;
    @JsonProperty("comment_note")
    private String commentNote;
    /**
     * Condition text read by isAnswerValid, for example ">= 3".
     */
    @JsonProperty("comment_mandatory_if")
    private String commentMandatoryIf;

    @JsonProperty("answers")
    private List<QuestionPossibleAnswer> possibleAnswers;
    @JsonProperty("questions")
    private List<Question> subQuestions;

    /**
     * These four fields carry no JSON name here; the cursor constructor fills the first three, and
     * answer is never read from the cursor.
     */
    private String parentQuestion;
    private String questionnaireSection;
    private String databaseId;
    private Answer answer;

    public static String generateQuestionId(final String reportTypeId, final Question question) {
        return generateQuestionId(reportTypeId, question.getServerId());
    }

    /**
     * Concatenates with no separator and the server id first, so server id "12" and report type id
     * "7" give "127".
     */
    public static String generateQuestionId(final String reportTypeId, final String serverId) {
        return serverId + reportTypeId;
    }

    public List<QuestionPossibleAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(List<QuestionPossibleAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public String getQuestionnaireSection() {
        return questionnaireSection;
    }

    public void setQuestionnaireSection(String questionnaireSection) {
        this.questionnaireSection = questionnaireSection;
    }

    public String getParentQuestion() {
        return parentQuestion;
    }

    public void setParentQuestion(String parentQuestion) {
        this.parentQuestion = parentQuestion;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionNote() {
        return questionNote;
    }

    public void setQuestionNote(String questionNote) {
        this.questionNote = questionNote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public boolean isCanBeNotApplicable() {
        return canBeNotApplicable;
    }

    public void setCanBeNotApplicable(boolean canBeNotApplicable) {
        this.canBeNotApplicable = canBeNotApplicable;
    }

    public boolean isPictureEnabled() {
        return pictureEnabled;
    }

    public void setPictureEnabled(boolean pictureEnabled) {
        this.pictureEnabled = pictureEnabled;
    }

    public String getShowSubquestionIf() {
        return showSubquestionIf;
    }

    public void setShowSubquestionIf(String showSubquestionIf) {
        this.showSubquestionIf = showSubquestionIf;
    }

    public long getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(long defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public List<Question> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<Question> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public String getCommentNote() {
        return commentNote;
    }

    public void setCommentNote(String commentNote) {
        this.commentNote = commentNote;
    }

    public String getCommentMandatoryIf() {
        return commentMandatoryIf;
    }

    public void setCommentMandatoryIf(String commentMandatoryIf) {
        this.commentMandatoryIf = commentMandatoryIf;
    }

    public boolean hasNoteButton() {
        return has_note_button;
    }

    public void setHasNoteButton(boolean hasNoteButton) {
        this.has_note_button = hasNoteButton;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public Question() {
        // Do nothing
    }

    /**
     * Constructor from cursor
     */
    public Question(final Cursor cursor) {
        // A null cursor leaves every field at its Java default. Each column is read as a string
        // under its table-qualified alias, such as "Question.serverId".
        if (cursor != null) {
            setServerId(CursorUtils.getString(cursor, "Question.serverId"));
            setDatabaseId(CursorUtils.getString(cursor, "Question.databaseId"));
            setQuestionTitle(CursorUtils.getString(cursor, "Question.questionTitle"));
            setQuestionNote(CursorUtils.getString(cursor, "Question.questionNote"));
            // The type column must hold a decimal integer, because Integer.valueOf throws
            // NumberFormatException on null or non-numeric text.
            setType(Integer.valueOf(CursorUtils.getString(cursor, "Question.type")));

            String commentEnabledAsString = CursorUtils.getString(cursor, "Question.commentEnabled");
            String canBeNotApplicable = CursorUtils.getString(cursor, "Question.canBeNotApplicable");
            String pictureEnabled = CursorUtils.getString(cursor, "Question.pictureEnabled");
            String hasNoteButton = CursorUtils.getString(cursor, "Question.has_note_button");
            // Boolean.valueOf yields true only for "true" in any letter case, so "1", null or any
            // other text becomes false.
            commentEnabled = Boolean.valueOf(commentEnabledAsString);
            this.pictureEnabled = Boolean.valueOf(pictureEnabled);
            this.canBeNotApplicable = Boolean.valueOf(canBeNotApplicable);
            this.has_note_button = Boolean.valueOf(hasNoteButton);
            // Long.valueOf also needs numeric text here. Possible answers, subquestions and the
            // answer are not loaded from the row and stay null until they are set.
            setDefaultAnswer(Long.valueOf(CursorUtils.getString(cursor, "Question.defaultAnswer")));
            setShowSubquestionIf(CursorUtils.getString(cursor, "Question.showSubquestionIf"));
            setCommentNote(CursorUtils.getString(cursor, "Question.commentNote"));
            setCommentMandatoryIf(CursorUtils.getString(cursor, "Question.commentMandatoryIf"));
            setParentQuestion(CursorUtils.getString(cursor, "Question.parentQuestion"));
            setQuestionnaireSection(CursorUtils.getString(cursor, "Question.questionnaireSection"));
        }
    }

    @Override
    public String toString() {
        // StringBuilder(String) throws on a null argument, so questionTitle must be set before
        // toString is called.
        StringBuilder questionText = new StringBuilder(questionTitle);

        // Labels are joined with "/" and the last one closes the bracket: title "Q" with labels
        // Yes and No gives "Q (Yes/No) " before the suffix.
        if (AppUtils.hasElements(possibleAnswers)) {
            questionText.append(" (");
            for (int i = 0; i < possibleAnswers.size(); i++) {
                questionText.append(possibleAnswers.get(i).getLabel());
                questionText.append(i == possibleAnswers.size() - 1 ? ") " : "/");
            }
        }

        // For that example with subquestions the full result is "Q (Yes/No)  has  subquestions ",
        // and the two appends double the spaces.
        questionText.append(AppUtils.hasElements(subQuestions) ? " has " : " no ");
        questionText.append(" subquestions ");
        return questionText.toString();
    }

    /**
     * Returns true only when commentMandatoryIf holds a recognised comparison that the answer
     * satisfies. An empty condition, a missing sign or number, or an unknown operator each give
     * false.
     */
    public static boolean isAnswerValid(long answer, Question question) {
        String commentMandatoryIf = question.commentMandatoryIf;
        boolean isAnswerValid = false;

        if (AppUtils.isNotEmpty(commentMandatoryIf)) {
            String signString = "";
            String numberString = "";

            // split string to signs and number
            for (int i = 0; i < commentMandatoryIf.length(); i++) {
                // Every non-space character goes into one of two buckets, so scattered digits join
                // up: ">= 1 0" becomes sign ">=" and number "10".
                char letter = commentMandatoryIf.charAt(i);

                if (!Character.isWhitespace(letter)) {
                    if (Character.isDigit(letter)) {
                        numberString += letter;
                    } else {
                        // A minus sign also lands here, so "<-3" yields sign "<-", which matches
                        // no operator and leaves the result false.
                        signString += letter;
                    }
                }
            }

            if (AppUtils.isNotEmpty(signString) && AppUtils.isNotEmpty(numberString)) {
                // A digit run beyond int range makes Integer.valueOf throw NumberFormatException.
                int number = Integer.valueOf(numberString);

                // For example, condition "<= 2" gives true for answer 2 and false for answer 3.
                // The operators contain no letters, so equalsIgnoreCase acts like plain equals.
                if (signString.equalsIgnoreCase("<")) {
                    isAnswerValid = answer < number;
                } else if (signString.equalsIgnoreCase("<=")) {
                    isAnswerValid = answer <= number;
                } else if (signString.equalsIgnoreCase(">")) {
                    isAnswerValid = answer > number;
                } else if (signString.equalsIgnoreCase(">=")) {
                    isAnswerValid = answer >= number;
                } else if (signString.equalsIgnoreCase("!=")) {
                    isAnswerValid = answer != number;
                } else if (signString.equalsIgnoreCase("==")) {
                    isAnswerValid = answer == number;
                }
            }
        }

        return isAnswerValid;
    }

    /**
     * A null question counts as not default, and a question with no answer yet counts as default;
     * otherwise the stored answer value is compared with defaultAnswer.
     */
    public static boolean isAnswerDefault(Question question) {
        boolean isDefault = true;

        if (question != null) {
            if (question.getAnswer() != null) {
                isDefault = (question.getAnswer().getAnswerValue() == question.getDefaultAnswer());
            }
        } else {
            isDefault = false;
        }

        return isDefault;
    }

    /**
     * A linear scan returns the label of the first possible answer with that value, or
     * StringUtils.emptyValue when none matches; possibleAnswers must not be null.
     */
    public String getPossibleAnswer(long answerValue) {

        for (final QuestionPossibleAnswer possibleAnswer : possibleAnswers) {
            if (answerValue == possibleAnswer.getValue()) {
                return possibleAnswer.getLabel();
            }
        }
        return StringUtils.emptyValue;
    }

    /**
     * Returns the index of the first match, or the list size when there is none. With values 1, 2,
     * 3, looking up 5 gives 3, one past the last index, so callers must check the result before
     * indexing with it.
     */
    public int getPossibleAnswerListPositionByValue(long answerValue) {
        for (int i = 0; i < possibleAnswers.size(); ++i) {
            if (answerValue == possibleAnswers.get(i).getValue()) {
                return i;
            }
        }
        return possibleAnswers.size();
    }
}
