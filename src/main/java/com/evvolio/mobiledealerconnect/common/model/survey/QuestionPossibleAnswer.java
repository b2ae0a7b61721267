/*
 * Represents one selectable answer of a question: a label paired with a numeric value and the
 * owning question's key, loaded from JSON or from a cursor row. Static helpers pick the answer at
 * index 0 or 1 of a list, or the one with the lowest or highest value. equals and hashCode compare
 * value, label and question together.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionPossibleAnswer implements Serializable {

    private static final long serialVersionUID = -194192030024466791L;

    @JsonProperty("label")
    private String label;
    @JsonProperty("value")
    private long value;

    /**
     * Has no JSON name here; the cursor constructor fills it from the question column.
     */
    private String question;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public QuestionPossibleAnswer() {
        // Do nothing
    }

    public QuestionPossibleAnswer(final Cursor cursor) {
        if (cursor != null) {
            setLabel(CursorUtils.getString(cursor, "QuestionPossibleAnswer.label"));
            setQuestion(CursorUtils.getString(cursor, "QuestionPossibleAnswer.question"));
            // The value column must be numeric text, or Long.valueOf throws NumberFormatException.
            setValue(Long.valueOf(CursorUtils.getString(cursor, "QuestionPossibleAnswer.value")));
        }
    }

    /**
     * Left means the element at index 0 and right the one at index 1. An empty list, or a
     * single-element list asked for the right answer, gives null instead of an exception.
     */
    public static QuestionPossibleAnswer getQuestionLeftPossibleAnswer(List<QuestionPossibleAnswer> possibleAnswerList) {
        return getQuestionPossibleAnswer(possibleAnswerList, 0);
    }

    public static QuestionPossibleAnswer getQuestionRightPossibleAnswer(List<QuestionPossibleAnswer> possibleAnswerList) {
        return getQuestionPossibleAnswer(possibleAnswerList, 1);
    }

    private static QuestionPossibleAnswer getQuestionPossibleAnswer(List<QuestionPossibleAnswer> possibleAnswerList, int possibleAnswerPosition) {
        return AppUtils.hasElements(possibleAnswerList) && possibleAnswerPosition < possibleAnswerList.size() ? possibleAnswerList.get(possibleAnswerPosition) : null;

    }

    public static QuestionPossibleAnswer getPossibleAnswerMax(List<QuestionPossibleAnswer> possibleAnswerList) {
        return getMinMaxValue(possibleAnswerList, EnumValue.MAX);
    }

    public static QuestionPossibleAnswer getPossibleAnswerMin(List<QuestionPossibleAnswer> possibleAnswerList) {
        return getMinMaxValue(possibleAnswerList, EnumValue.MIN);
    }

    /**
     * Starts from the first element, so the list must hold at least one entry, since get(0) throws
     * on an empty list. Comparisons are strict, so on ties the earliest entry wins: for values 3,
     * 1, 1 the first 1 is returned as the minimum.
     */
    private static QuestionPossibleAnswer getMinMaxValue(List<QuestionPossibleAnswer> possibleAnswerList, EnumValue typeValue) {
        QuestionPossibleAnswer minMaxValue = possibleAnswerList.get(0);
        for (QuestionPossibleAnswer possibleAnswer : possibleAnswerList) {
            switch (typeValue) {
                case MIN:
                    if (minMaxValue.getValue() > possibleAnswer.getValue()) {
                        minMaxValue = possibleAnswer;
                    }
                    break;

                case MAX:
                    if (minMaxValue.getValue() < possibleAnswer.getValue()) {
                        minMaxValue = possibleAnswer;
                    }
                    break;
            }
        }
        return minMaxValue;
    }

    private enum EnumValue {
        MIN, MAX
    }

    @Override
    public boolean equals(Object second) {
        // Returns false for null or other types; label and question may be null on either side.
        // hashCode below uses the same fields.
        if (!(second instanceof QuestionPossibleAnswer)) {
            return false;
        }
        final QuestionPossibleAnswer secondPossibleAnswer = (QuestionPossibleAnswer) second;
        return getValue() == secondPossibleAnswer.getValue()
                && (getLabel() == null ? secondPossibleAnswer.getLabel() == null : getLabel().equals(secondPossibleAnswer.getLabel()))
                && (getQuestion() == null ? secondPossibleAnswer.getQuestion() == null : getQuestion().equals(secondPossibleAnswer.getQuestion()));
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the long value together, the same way Long.hashCode
        // does, then mixes in label and question with the factor 31.
        int result = (int) (getValue() ^ (getValue() >>> 32));
        result = 31 * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = 31 * result + (getQuestion() == null ? 0 : getQuestion().hashCode());
        return result;
    }
}
