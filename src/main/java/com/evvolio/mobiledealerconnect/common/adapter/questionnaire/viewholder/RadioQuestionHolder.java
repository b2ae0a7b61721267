/*
 * Shows a single-choice question as a radio group built from the question's possible answers, with
 * a comment box. Each bind rebuilds the group: it clears the listeners and buttons, inflates one
 * button per option with the option's index as its id, selects the stored answer or else checks
 * and immediately stores the default, and only then attaches the group listener. Choosing an
 * option stores its value through replyWithValue and enables the navigator's next button; typing
 * in the comment box saves the text through updateComment.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.widget.CustomRadioButton;

public class RadioQuestionHolder extends QuestionnaireItemHolder {

    /**
     * Reset to -1 at the start of every bindOptions call, then set when a matching option is found.
     */
    int selectedId = -1;
    private TextView labelView;
    private RadioGroup radioGroup;
    private EditText commentEdit;
    /**
     * Used only to enable the next button when an option is selected.
     */
    private final QuestionnaireView navigator;

    RadioQuestionHolder(final View itemView,SurveyReport report, QuestionnaireView navigator) {
        super(itemView,report);
        labelView = (TextView) itemView.findViewById(AppResources.Id.item_questionnaire_radio_label);
        radioGroup = (RadioGroup) itemView.findViewById(AppResources.Id.item_questionnaire_radio_group);
        commentEdit = (EditText) itemView.findViewById(AppResources.Id.item_questionnaire_radio_comment_edit);
        this.navigator = navigator;
    }

    @Override
    public void bind(QuestionItem dataObject, final QuestionnaireListener listener, boolean showAnswer, boolean readOnly) {
        // Runs first so that the question, listener and flags are set before bindOptions and the
        // replies read them.
        super.bind(dataObject, listener, showAnswer, readOnly);
        refreshBackground(dataObject);

        bindOptions(dataObject);
    }

    private void bindOptions(QuestionItem dataObject) {
        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        final Question question = dataObject.question;

        // The group listener is removed before clearCheck and removeAllViews, so resetting the
        // group does not call onGroupChecked.
        selectedId = -1;
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();

        // The comment box is editable only when an answer exists and the row is writable;
        // onOptionChecked enables it once an option is picked.
        if(!readOnly) {
            commentEdit.setEnabled(question.getAnswer() != null);
        }else {
            commentEdit.setEnabled(false);
        }

        labelView.setText(question.getQuestionTitle());
        // -1 marks that there is no stored answer, so a stored value of -1 is treated the same as
        // no answer.
        long existingAnswerValue = -1;
        if (question.getAnswer() != null) {
            existingAnswerValue = question.getAnswer().getAnswerValue();
        }
        for (int i = 0; i < question.getPossibleAnswers().size(); i++) {
            final QuestionPossibleAnswer option = question.getPossibleAnswers().get(i);
            final CustomRadioButton button = (CustomRadioButton) inflater.inflate(AppResources.Layout.radio_button_finalize_questionnaire_layout, radioGroup, false);
            button.setText(option.getLabel());
            Typeface typefaceSemibold = Typeface.createFromAsset(
                    button.getContext().getAssets(),
                    "Signika-Semibold.ttf");
            button.setTypeface(typefaceSemibold);
            button.setTag(option);
            // The button id is the option's index, so selectedId 0 is the first option and -1
            // means none.
            button.setId(i);
            //if an existing answer is present ignore the default
            if (existingAnswerValue != -1) {
                if (option.getValue() == existingAnswerValue) {
                    selectedId = button.getId();
                }
            } else {
                // Without a stored answer, the option equal to the default is checked and stored
                // at once; its own listener is not attached yet, so onOptionChecked does not run.
                // For example, values 1, 2, 3 with default 2 check button 1 and store 2.
                if (option.getValue() == question.getDefaultAnswer()) {
                    button.setChecked(true);
                    replyWithValue((int)option.getValue(),null);
                    selectedId = button.getId();
                    navigator.enableNextButton(true);
                } else {
                    button.setChecked(false);
                }
            }
            button.setOnCheckedChangeListener((v, isChecked) -> onOptionChecked(v,isChecked));

            button.setEnabled(!readOnly);

            // The group is cleared at the start of each bind, so only this question's set is shown.
            radioGroup.addView(button);
        }

        // When an option was matched or defaulted, the stored comment is restored, the group is
        // checked and Next is enabled.
        if (selectedId != -1) {
            commentEdit.setHint(question.getCommentNote());
            if(question.getAnswer() != null) {
                commentEdit.setText(question.getAnswer().getCommentText());
            }
            radioGroup.check(selectedId);
            navigator.enableNextButton(true);
        }else{
            commentEdit.setHint(question.getCommentNote());
        }

        // Set Listener
        radioGroup.setOnCheckedChangeListener((v,checkedId) -> onGroupChecked(v,checkedId));

        // Manage Comment
        if(!readOnly) {
            // Only writable rows get a watcher; each text change saves the whole text.
            addCommentWatcher(commentEdit);
        }

    }

    /**
     * Only the newly checked button acts. Read-only rows enable Next but store nothing, and
     * options without a tag store nothing either.
     */
    private void onOptionChecked(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            navigator.enableNextButton(true);
            final Object tag = ((CompoundButton) v).getTag();
            if(!readOnly) {
                commentEdit.setEnabled(true);
            }
            if (tag != null && !readOnly) {
                final QuestionPossibleAnswer possibleAnswer = (QuestionPossibleAnswer) tag;
                selectedId = v.getId();
                replyWithValue((int)possibleAnswer.getValue(), null);
            }
        }
    }

    /**
     * Next is enabled in both branches; the tracking event is sent only for a real selection on a
     * writable row.
     */
    private void onGroupChecked(RadioGroup v,int checkedId) {
        if(checkedId != -1) {
            navigator.enableNextButton(true);
            if(!readOnly) {
                MixpanelManager.getInstance().trackCompleteDAR();
            }
        }else {
            navigator.enableNextButton(true);
        }
    }


    private void addCommentWatcher(final EditText commentEdit) {
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's full text and hands it to updateComment, which creates a
                // default answer first if none exists.
                final String newComment = commentEdit.getText().toString();
                updateComment(newComment);
            }
        });
    }

}
