/*
 * Shows a question with two possible answers as a checkbox with left and right labels, and saves
 * the answer when the box is toggled. bind styles the row through replyNotApplicable, which sets
 * the checked state with no listener attached and only then attaches the one built by
 * createCheckListener. A toggle first reverts the box, then either asks for confirmation through
 * the QuestionnaireView callback or saves straight away through submitAnswer. Only a successful
 * save moves the box to the new state and restyles the labels. The listener, question and readOnly
 * state come from the QuestionnaireItemHolder superclass.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class CheckboxQuestionHolder extends QuestionnaireItemHolder {

    private final QuestionnaireView callback;
    private CheckBox checkBox;
    private TextView label;
    private TextView subLabel;
    private TextView leftAnswer;
    private TextView rightAnswer;

    /**
     * findViewById gives null for an id missing from the inflated layout; rightAnswer is
     * null-checked below, so a layout with a single answer label is handled.
     */
    public CheckboxQuestionHolder(View itemView, SurveyReport surveyReport, QuestionnaireView callback) {
        super(itemView, surveyReport);

        checkBox = itemView.findViewById(AppResources.Id.item_questionnaire_checkbox);
        label = itemView.findViewById(AppResources.Id.item_questionnaire_checkbox_label);
        subLabel = itemView.findViewById(AppResources.Id.item_questionnaire_checkbox_sublabel);
        leftAnswer = itemView.findViewById(AppResources.Id.item_questionnaire_checkbox_left_answer);
        rightAnswer = itemView.findViewById(AppResources.Id.item_questionnaire_checkbox_right_answer);
        this.callback = callback;
    }

    @Override
    public void bind(QuestionItem item, QuestionnaireListener listener, boolean isLastIndex, boolean hasAnswer) {
        super.bind(item, listener, isLastIndex, hasAnswer);
        bindApplicability(item);
        replyNotApplicable(item);
        bindNoteButton(item);
    }

    /**
     * Apart from the title and the read-only lock, nothing is bound unless both a left and a right
     * possible answer are found.
     */
    public void replyNotApplicable(QuestionItem item) {
        Question question = item.question;
        label.setText(question.getQuestionTitle());

        final QuestionPossibleAnswer questionLeftAnswer = QuestionPossibleAnswer.getQuestionLeftPossibleAnswer(question.getPossibleAnswers());
        final QuestionPossibleAnswer questionRightAnswer = QuestionPossibleAnswer.getQuestionRightPossibleAnswer(question.getPossibleAnswers());

        if (questionLeftAnswer != null && questionRightAnswer != null) {
            leftAnswer.setText(questionLeftAnswer.getLabel());
            if (rightAnswer != null) {
                rightAnswer.setText(questionRightAnswer.getLabel());
                // A question with no parent is styled as a top-level question, larger, dark grey
                // and without horizontal padding; a subquestion is smaller and indented.
                if (AppUtils.isEmpty(question.getParentQuestion())) {
                    //is parent question
                    saveComment();
                } else {
                    //is subquestion
                    replyApplicable();
                }
                if (AppUtils.isNotEmpty(question.getQuestionNote())) {
                    subLabel.setText(question.getQuestionNote());
                    subLabel.setVisibility(View.VISIBLE);
                } else {
                    subLabel.setVisibility(View.GONE);
                }
            }else{
                subLabel.setVisibility(View.GONE);
            }

            // A saved answer wins over the default answer; the long value is cast to int before it
            // is compared.
            int value = (int) (question.getAnswer() != null ? question.getAnswer().getAnswerValue() : question.getDefaultAnswer());

            QuestionPossibleAnswer answer;
            boolean isChecked;
            // For example, with a left value of 0, a right value of 1 and a saved answer of 1, the
            // box is checked and the right label is bold. A value matching neither side leaves the
            // box unchecked, and no label is highlighted.
            if (value == questionLeftAnswer.getValue()) {
                isChecked = false;
                answer = questionLeftAnswer;
            } else if (value == questionRightAnswer.getValue()) {
                isChecked = true;
                answer = questionRightAnswer;
            } else {
                // default
                isChecked = false;
                answer = questionLeftAnswer;
            }
            // Holders are reused across rows, so the old listener is removed first; otherwise this
            // setChecked would fire it and save an answer during binding.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);

            // With two labels, the matching one is highlighted; with one label, it shows the text
            // of the chosen answer instead.
            if (rightAnswer != null) {
                styleAnswerView(leftAnswer, value == questionLeftAnswer.getValue());
                styleAnswerView(rightAnswer, value == questionRightAnswer.getValue());
            } else {
                leftAnswer.setText(answer.getLabel());
            }

            checkBox.setOnCheckedChangeListener(createCheckListener(questionLeftAnswer, questionRightAnswer));
        }

        // Read-only mode only disables the box; the labels are still styled and the listener is
        // still attached.
        if (readOnly) {
            checkBox.setEnabled(false);
        }

    }



    /**
     * Subquestion style: 16dip text with the subquestion padding on the left and right.
     */
    private void replyApplicable() {
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemView.setPadding(itemView.getResources()
                        .getDimensionPixelOffset(
                                AppResources.Dimen.questionnaire_subquestion_padding),
                itemView.getPaddingTop(),
                itemView.getResources()
                        .getDimensionPixelOffset(AppResources.Dimen.questionnaire_subquestion_padding),
                itemView.getPaddingBottom());
    }

    /**
     * Top-level style: 20dip dark grey text with no horizontal padding.
     */
    private void saveComment() {
        label.setTextColor(itemView.getContext().getResources().getColor(AppResources.ColorIds.dark_grey1));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
    }

    /**
     * selection true means the right answer, so right is highlighted and left dimmed; false does
     * the opposite.
     */
    private void updateAnswerViews(boolean selection, QuestionPossibleAnswer answer) {
        if (rightAnswer != null) {
            styleAnswerView(leftAnswer, !selection);
            styleAnswerView(rightAnswer, selection);
        } else {
            leftAnswer.setText(answer.getLabel());
        }
    }

    /**
     * The save goes through the inherited replyWithValue. On failure the listener gets null and
     * the box keeps its reverted state. On success the adapter listener is told first, then the
     * labels and the box are updated. The check listener is reattached last in both cases, so this
     * setChecked does not fire it again.
     */
    private void submitAnswer(int value, final boolean selection, QuestionPossibleAnswer answerToSet,  final CompoundButton.OnCheckedChangeListener checkListener) {
        replyWithValue(value, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object o) {
                onAnswerSaved((Question)o);
            }
            @Override
            public void onOperationFailed() {
                if (listener != null) {
                    listener.onQuestionAnswered(null);
                }
                checkBox.setOnCheckedChangeListener(checkListener);
            }
            public void onAnswerSaved(Question answeredQuestion) {
                if (listener != null) {
                    listener.onQuestionAnswered(answeredQuestion);
                }
                // update answer views
                updateAnswerViews(selection, answerToSet);

                checkBox.setChecked(selection);
                checkBox.setOnCheckedChangeListener(checkListener);
            }
        });
    }

    /**
     * Highlighted text is bold and shown. Other text is light, and in read-only mode it becomes
     * invisible but keeps its space. The typeface is loaded from assets on every call.
     */
    public void styleAnswerView(TextView textView, boolean highlight) {
        if (textView != null) {
            if (highlight) {
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "Signika-Bold.ttf"));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "Signika-Light.ttf"));
                if (readOnly) {
                    textView.setVisibility(View.INVISIBLE); //Empty space
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener createCheckListener(QuestionPossibleAnswer questionLeftPossibleAnswer, QuestionPossibleAnswer questionRightPossibleAnswer) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean selection) {
                // The toggle is undone at once with no listener attached, so the box shows the old
                // state until the save succeeds.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(!selection);

                QuestionPossibleAnswer possibleAnswer;
                if (!selection) {
                    possibleAnswer = questionLeftPossibleAnswer;
                } else {
                    possibleAnswer = questionRightPossibleAnswer;
                }
                int value = (int) possibleAnswer.getValue();

                // Going back to the default answer makes the adapter remove subquestions and clear
                // their answers. If a note or a subquestion comment or image would be lost, the
                // user is asked to confirm first.
                if (value == (int) question.getDefaultAnswer() && (hasComment() || hasAnswerInList(question.getSubQuestions()))) {
                    showCollapseDialog(selection, possibleAnswer, value);
                } else {
                    // Each save gets a fresh listener for the same two answers, to be reattached
                    // when the save finishes.
                    submitAnswer(value, selection, possibleAnswer, createCheckListener(questionLeftPossibleAnswer, questionRightPossibleAnswer));
                }

                hideKeyboard();
            }

            // Returns true at the first subquestion that has a comment or images, and false for no
            // or empty subquestions.
            private boolean hasAnswerInList(List<Question> subQuestions) {
                boolean  result = false;
                if (AppUtils.hasElements(question.getSubQuestions())) {
                    for (Question subQuestion: subQuestions) {
                        if (hasCommentOrImages(subQuestion)) {
                            result = true;
                            break;
                        }
                    }
                }
                return result;
            }

            // The first action only restores the listener, so the reverted box stays unchanged and
            // nothing is saved; the second action saves the chosen answer.
            private void showCollapseDialog(boolean selection, QuestionPossibleAnswer possibleAnswer, int value) {
                callback.showCollapseQuestionDialog(
                        v -> restoreCheckListener(questionLeftPossibleAnswer, questionRightPossibleAnswer, v),
                        v -> submitAfterCollapse(value, selection, possibleAnswer, questionLeftPossibleAnswer, questionRightPossibleAnswer, v));
            }

            private void restoreCheckListener(QuestionPossibleAnswer questionLeftPossibleAnswer, QuestionPossibleAnswer questionRightPossibleAnswer, View view) {

                checkBox.setOnCheckedChangeListener(createCheckListener(questionLeftPossibleAnswer, questionRightPossibleAnswer));

            }

            private void submitAfterCollapse(int value, boolean selection, QuestionPossibleAnswer possibleAnswer, QuestionPossibleAnswer questionLeftPossibleAnswer, QuestionPossibleAnswer questionRightPossibleAnswer, View view) {
                submitAnswer(value, selection, possibleAnswer, createCheckListener(questionLeftPossibleAnswer, questionRightPossibleAnswer));
            }
        };
    }

    /**
     * The keyboard is hidden only if the input method is accepting text.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
        }
    }

}
