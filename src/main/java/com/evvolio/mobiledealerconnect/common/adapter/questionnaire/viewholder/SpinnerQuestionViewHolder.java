/*
 * Binds a question to a spinner that lists every possible answer's label in list order, so spinner
 * position i is possible answer i. Each bind rebuilds the adapter, selects the stored answer or
 * the default, and posts the attachment of a selection listener that submits the chosen answer's
 * value. Re-choosing the default while hasComment() is true asks for confirmation; cancelling
 * restores selectedValue, the last confirmed value, which successful submissions update.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources.ColorIds;
import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.AppResources.Layout;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.ArrayList;
import java.util.List;

public class SpinnerQuestionViewHolder extends QuestionnaireItemHolder {
    private TextView label;
    private Spinner spinner;
    /**
     * The last answer value known to be in effect; the cancel action of the confirmation dialog
     * reselects it.
     */
    private long selectedValue;
    private QuestionnaireView callbacks;

    public SpinnerQuestionViewHolder(View view, SurveyReport surveyReport, final QuestionnaireView callbacks) {
        super(view, surveyReport);
        spinner = (Spinner) view.findViewById(Id.spinner);
        label = (TextView) view.findViewById(Id.label);
        this.callbacks = callbacks;
    }

    @Override
    public void bind(QuestionItem item, QuestionnaireListener listener, boolean invalid, boolean readOnly) {
        super.bind(item, listener, invalid, readOnly);
        refreshBackground(item);
        bindApplicability(item);
        replyNotApplicable(item);
        bindNoteButton(item);
    }

    void replyNotApplicable(final QuestionItem questionItem) {
        final Question question = questionItem.question;
        label.setText(question.getQuestionTitle());
        label.setTextColor(itemView.getContext().getResources().getColor(ColorIds.dark_grey1));

        // Keeping the labels in possible-answer order is what lets onItemSelected map position
        // back to an answer by index.
        List<String> spinnerItemsToUse = new ArrayList<>();
        for (QuestionPossibleAnswer possibleAnswer : question.getPossibleAnswers()) {
            spinnerItemsToUse.add(possibleAnswer.getLabel());
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(
                spinner.getContext(),
                Layout.quick_calc_spinner_item,
                spinnerItemsToUse);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        //remove unwanted calling first if previous listener is not cleaned-up
        spinner.setOnItemSelectedListener(null);
        // With no stored answer, the default answer is both selected and remembered as the value
        // to restore.
        if(question.getAnswer() != null) {
            selectedValue = question.getAnswer().getAnswerValue();
            spinner.setSelection(indexOfAnswerValue(selectedValue, question));
        }else{
            selectedValue = question.getDefaultAnswer();
            spinner.setSelection(indexOfAnswerValue(selectedValue, question));
        }



        // The listener is attached from a posted runnable, after the adapter and the initial
        // selection have been applied.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        final int spinnerAnswerValue = (int) question.getPossibleAnswers().get(position).getValue();
                        // The first dialog action undoes the choice by reselecting the remembered
                        // value; the second submits the new value.
                        if(spinnerAnswerValue == (int) question.getDefaultAnswer() && hasComment()) {
                            callbacks.showCollapseQuestionDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    spinner.setSelection(indexOfAnswerValue(selectedValue, question));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitAnswer(spinnerAnswerValue);
                                }
                            });
                        }else{
                            submitAnswer(spinnerAnswerValue);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        //nothing to do here
                    }
                });
            }
        });
        if (readOnly) {
            spinner.setEnabled(false);
        }
    }

    private void submitAnswer(int spinnerAnswerValue){
        replyWithValue(spinnerAnswerValue, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object data) {
                notifyAnswered((Question) data);
            }

            public void notifyAnswered(Question question) {
                // selectedValue tracks only answers the manager accepted, so a later cancel
                // returns to the last accepted value.
                selectedValue = question.getAnswer().getAnswerValue();
                if (listener != null) {
                    listener.onQuestionAnswered(question);
                }
            }

            @Override
            public void onOperationFailed() {
                if (listener != null) {
                    listener.onQuestionAnswered(null);
                }
            }
        });
    }

    /**
     * Linear search for the first possible answer whose value equals answerValue; returns -1 when
     * none matches or the list is empty. With values [0, 5, 10] and answer 5, it returns 1.
     */
    private int indexOfAnswerValue(long answerValue, Question question) {
        boolean found = false;
        int i = 0;
        int indexOfValue = -1;
        while(!found && i < question.getPossibleAnswers().size()) {
            found = question.getPossibleAnswers().get(i).getValue() == answerValue;
            if (!found) {
                ++i;
            } else {
                indexOfValue = i;
            }
        }
        return indexOfValue;
    }
}
