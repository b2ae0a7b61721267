/*
 * Binds a numeric question to an edit field whose allowed format comes from the first possible
 * answer's label, counted as digits before and after the decimal point. Stored answers are scaled
 * integers: the shown value is the stored one divided by ten to the power of the decimal count,
 * and a typed value is multiplied back before saving. A text watcher checks each edit against that
 * format, deletes the offending character when too many digits are typed, saves a matching value
 * through replyWithValue, and removes the answer when the field is emptied. Integer.MAX_VALUE
 * marks an answer or default as empty.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NumericViewHolder extends QuestionnaireItemHolder {

    /**
     * Compared against both the saved answer value and the default answer.
     */
    private final int emptyValue = Integer.MAX_VALUE;
    private final QuestionnaireView actions;
    private EditText valueEdit;
    private TextWatcher valueWatcher;
    private TextView label;
    private int integerDigits;  //the number of allowed digits before the decimal point
    private int decimalDigits; //the number of allowed digits after the decimal point

    public NumericViewHolder(final View itemView, SurveyReport surveyReport, QuestionnaireView actions) {
        super(itemView, surveyReport);
        this.actions = actions;
        this.label = itemView.findViewById(AppResources.Id.label);
        this.valueEdit = (EditText) itemView.findViewById(AppResources.Id.value);
        // Both stay zero until a bind reads the label. With zero integer digits the validation
        // pattern is invalid; see the catch in the watcher.
        this.decimalDigits = 0;
        this.integerDigits = 0;
    }

    @Override
    public void bind(final QuestionItem questionItem,
                     QuestionnaireListener listener,
                     boolean showSeparator,
                     boolean showNotApplicable) {
        super.bind(questionItem, listener, showSeparator, showNotApplicable);
        this.refreshBackground(questionItem);
        bindApplicability(questionItem);
        replyNotApplicable(questionItem);
        bindNoteButton(questionItem);
    }

    void replyNotApplicable(QuestionItem questionItem) {
        final Question question = questionItem.question;

        if (valueWatcher != null) {
            valueEdit.removeTextChangedListener(valueWatcher);
        }

        label.setText(question.getQuestionTitle());
        // Without possible answers the bind stops after the title, with no format, value or
        // watcher set. The old watcher is already removed, so nothing is saved.
        if (question.getPossibleAnswers().isEmpty()) {
            return;
        }

        final QuestionPossibleAnswer possibleAnswer = question.getPossibleAnswers().get(0);
        // For example, a label of XX.XX gives two integer and two decimal digits, while -XXX gives
        // three and zero because the minus sign is not counted.
        int[] values = countDigits(possibleAnswer.getLabel());
        this.integerDigits = values[0];
        this.decimalDigits = values[1];

        // With two decimal digits, a stored 1234 is shown as 12.34, and the cursor moves to the
        // end so that further typing appends.
        if (question.getAnswer() != null && question.getAnswer().getAnswerValue() != emptyValue) {
            long selectedLabel =  question.getAnswer().getAnswerValue();
            String formattedAnswerValue = formatValue(selectedLabel);
            this.valueEdit.setText(formattedAnswerValue);
            this.valueEdit.setSelection(valueEdit.getText().length());
        } else if (question.getDefaultAnswer() != emptyValue) {
            this.valueEdit.setText(formatValue(question.getDefaultAnswer()));
        } else {
            this.valueEdit.setText("");
        }

        this.valueEdit.setHint(possibleAnswer.getLabel().toUpperCase());
        valueWatcher = new TextWatcher() {
            // Captured before each edit: where the edit started and the full previous text, used
            // to undo a keystroke or restore the text.
            public int startIndex;
            public String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                startIndex = start;
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // With three integer and two decimal digits this builds
                    // [-+]?[0-9]{1,3}(\.[0-9]{1,2})?, so 123.45 matches while 1234 and 1.234 do
                    // not. With zero integer digits the range {1,0} is invalid, and the
                    // PatternSyntaxException is logged below.
                    String regex = "[-+]?[0-9]{1," + integerDigits + "}" + (decimalDigits > 0 ? "(\\.[0-9]{1," + decimalDigits + "})?" : "");
                    String typed = valueEdit.getText().toString();

                    // A non-empty text that does not match is counted, and only an excess of
                    // integer or decimal digits removes the character where the edit started,
                    // normally the one just typed. For example, 12. still lacks a decimal digit
                    // and counts as two and zero, so it is kept but not saved. Deleting from s
                    // makes Android call afterTextChanged again for the shortened text.
                    if (typed.length() > 0 && !Pattern.matches(regex, typed)) {
                        int digits = countDigits(typed)[0];
                        int decimals = countDigits(typed)[1];

                        if (digits <= integerDigits) { //the digits are in the allowed range ..
                            if (decimals > decimalDigits) {
                                //.. but how many decimal digits have been added ?
                                s.delete(startIndex, startIndex + 1);
                            }
                        } else { //too many digits
                            s.delete(startIndex, startIndex + 1);
                        }

                    } else if (typed.matches(regex)) {
                        // Each matching edit is saved at once. Typing 12.34 with two decimal
                        // digits saves 100, 1200, 1230 and finally 1234, and skips the 12. step.
                        saveTypedValue(question, valueEdit, listener);
                    } else if (typed.isEmpty() && question.getAnswer() != null) {
                        if (hasComment()) {
                            actions.showCollapseQuestionDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    valueEdit.setText(previousText);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removeAnswer(new AnswerRemovedListener() {
                                        @Override
                                        public void onRemoved(Question removedQuestion) {
                                            if (listener != null) {
                                                // After removal, onNoteRequested receives the
                                                // question that removeAnswer returns.
                                                listener.onNoteRequested(removedQuestion);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            removeAnswer(new AnswerRemovedListener() {
                                @Override
                                public void onRemoved(Question removedQuestion) {
                                    if (listener != null) {
                                        listener.onNoteRequested(removedQuestion);
                                    }
                                }
                            });
                        }
                    }

                } catch (PatternSyntaxException e) {
                    // Reached when the digit counts build an invalid pattern, such as zero integer
                    // digits; the edit is then neither checked nor saved.
                    Logger.logExceptionWithMessage("ILLEGAL STATE", e);
                }
            }
        };

        valueEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Consumes every key except delete once the text fills the format exactly. With
                // three and two digits, 123.45 blocks further keys while 12.3 does not. With zero
                // decimal digits the optional part is \.[0-9]{0}, so 123 alone already counts as
                // full.
                boolean matchesPattern = valueEdit.getText().toString().matches("[-+]?[0-9]{" + integerDigits + "}(\\.[0-9]{" + decimalDigits + "})?");
                boolean deleteKey = KeyEvent.KEYCODE_DEL == i;
                return matchesPattern && !deleteKey;
            }
        });

        // The watcher is attached only after the field text was set above, so loading a value or
        // default never triggers a save. Read-only holders still get the watcher, but their field
        // is disabled.
        valueEdit.addTextChangedListener(valueWatcher);
        if (readOnly) {
            valueEdit.setEnabled(false);
        }
    }

    /**
     * Returns the integer and decimal digit counts for text made of digits or X placeholders, with
     * an optional leading minus and an optional dot part. Anything else, including a comma or a
     * plus sign, gives {0, 0}. The split drops a trailing empty part, so 12. counts as two and
     * zero.
     */
    private int[] countDigits(String source) {
        String positiveDigits = "^-?[0-9Xx]+(\\.[0-9Xx]*)?$";
        if (source.matches(positiveDigits)) {
            try {
                String[] values = source.split("[\\.,]");
                if (source.startsWith("-")) {
                    return new int[]{values[0].length() - 1, values.length > 1 ? values[1].length() : 0};
                } else {
                    return new int[]{values[0].length(), values.length > 1 ? values[1].length() : 0};
                }
            } catch (PatternSyntaxException exc) {
                return new int[]{source.length(), 0};
            }
        }
        return new int[]{0, 0};
    }

    private String formatValue(long answerValue) {
        double value = answerValue;
        // For example, 1234 with two decimal digits gives 12.34, and 1200 gives 12 because the
        // pattern trims trailing zeros. The pattern shows at most two decimals, and US symbols
        // keep the dot separator whatever the device locale.
        double decimalDiv = Math.pow(10.0, decimalDigits);
        value = value / decimalDiv;

        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /**
     * Parse the typed value, or the default one when it is not a number, and save it scaled to an integer
     *
     * @param question the question to answer
     */
    private void saveTypedValue(final Question question, EditText valueEdit, final QuestionnaireListener listener) {
        String decimalsFormat = "[-+]?\\d+(\\.\\d+)?";
        String typedValue = valueEdit.getText().toString();

        // Accepts an optional sign and digits, with at least one digit on each side of a dot.
        if (typedValue.matches(decimalsFormat)) {
            double value = Double.parseDouble(valueEdit.getText().toString());
            // The value is rounded, so floating-point error cannot lose one unit; for example, 0.29 *
            // 100 may give 28.999...
            int answer = (int) Math.round(value * Math.pow(10, decimalDigits)); //scale this value to fit into the integer range
            saveValue(question, listener, answer);
        } else { //save the default Value
            // The fallback rescales the formatted default, truncating rather than rounding.
            double value = Double.parseDouble(formatValue(question.getDefaultAnswer()));
            int answer = (int) (value * Math.pow(10, decimalDigits)); //scale this value to fit into the integer range
            saveValue(question, listener, answer);
        }
    }

    private void saveValue(final Question question, final QuestionnaireListener listener, int answer) {
        replyWithValue(answer, new InitialQualityManager.OnInitialQualityManagerListener(){
            @Override
            public void onOperationPerformed(Object result) {
                onSaved((Question) result);
            }

            public void onSaved(Question result) {
                // The listener is told only while the text has fewer than two characters. For
                // 12.34 it hears once, after the first digit, and the later saves only log.
                if (valueEdit.getText().length() < 2) {
                    if (listener != null) {
                        listener.onQuestionAnswered(result);
                    }
                }

                Logger.logKeyValue("Question update",
                        "Updated Value: " + result.getAnswer().getAnswerValue());
            }

            @Override
            public void onOperationFailed() {
                // On failure this only logs; the field keeps the typed text.
                Logger.logKeyValue("Question updated",
                        "Failed to update valiue: " + question.getAnswer().getAnswerValue());
            }
        });
    }
}
