/*
 * Shows a date question as a formatted date and lets the user pick a new one in a calendar popup
 * bounded by limits computed from the question. shouldShowNote derives three millisecond times
 * (lower bound, selected, upper bound) from the default answer, the possible answers and the
 * region, and both the display and the popup read them. A picked day is saved as whole seconds
 * through replyWithValue, and the text is refreshed from the saved question before the popup
 * closes.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DateViewHolder extends QuestionnaireItemHolder {

    private TextView label;
    private TextView dateText;
    private final NavigationView dialogs;

    public DateViewHolder(View itemView, SurveyReport surveyReport, NavigationView dialogs) {
        super(itemView, surveyReport);
        this.label = itemView.findViewById(AppResources.Id.item_questionnaire_date_only_label);
        this.dateText = itemView.findViewById(AppResources.Id.item_questionnaire_date_only_text);
        this.dialogs = dialogs;
    }

    @Override
    public void bind(final QuestionItem questionItem, QuestionnaireListener listener, boolean showSeparator, boolean showNotApplicable) {
        super.bind(questionItem, listener, showSeparator, showNotApplicable);
        this.refreshBackground(questionItem);
        bindApplicability(questionItem);
        replyNotApplicable(questionItem);
        bindNoteButton(questionItem);
    }

    /**
     * Sets the title and the displayed date. The click listener is always installed, but a
     * read-only holder disables the field, so it does not react to taps.
     */
    void replyNotApplicable(QuestionItem questionItem) {
        final Question question = questionItem.question;
        label.setText(question.getQuestionTitle());
        showDate(dateText, question);

        dateText.setOnClickListener(v -> onNoteClick(question, v));
        dateText.setEnabled(!readOnly);
    }


    /**
     * Opens the picker with the lower bound, upper bound and selected date, taken from the array
     * in that order. If shouldShowNote throws IllegalArgumentException, its message appears in a
     * generic error dialog instead of the popup.
     */
    private void onNoteClick(final Question question, final View v) {
        try {
            Long[] limitDates = shouldShowNote(question);
            dialogs.showDatePickerPopupDialog(null, (dialog, year, monthOfYear, dayOfMonth) -> onDatePicked(dialog, year, monthOfYear, dayOfMonth),
                    null,
                    limitDates[0],
                    limitDates[2],
                    limitDates[1]
            );
        } catch (IllegalArgumentException exc) {
            dialogs.showGenericErrorDialog(label.getContext().getString(AppResources.StringIds.error), exc.getMessage());
        }
    }

    private void onDatePicked(final CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // The calendar is set to midnight of the picked day in the default time zone. Milliseconds
        // are cut down to seconds because answers hold seconds, and shouldShowNote multiplies them
        // back by 1000.
        final GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        long selectedTime = gc.getTimeInMillis() / 1000L;
        replyWithValue((int) selectedTime, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object result) {
                onSaved((Question) result);
            }

            // The text is refreshed from the question the save returns, and the popup is dismissed
            // only on success; on failure it stays open.
            public void onSaved(Question result) {
                showDate(dateText, result);
                dialog.dismiss();
            }

            @Override
            public void onOperationFailed() {

            }
        });
    }

    /**
     * Compute the limits
     *
     * @param question the question whose dates are computed
     * @return the interval of dates, in the order: 0) From date, 1) Selected date, 2) To date.
     */
    private Long[] shouldShowNote(Question question)
            throws IllegalArgumentException {

        Long[] dates = new Long[3];

        // Question values are in seconds, so multiplying by 1000 gives milliseconds. Further down,
        // a default answer of 0 counts as no proposed date.
        long proposedDate = question.getDefaultAnswer() * 1000L;
        long currentDate = Calendar.getInstance().getTimeInMillis();
        // Outside NAFTA, the outer possible answers are offsets from now rather than dates. For
        // example, a left value of 86400 and a right value of 172800 give a range from one day
        // before now to two days after, with now selected. A missing side adds no offset, so that
        // bound is now.
        if (!SurveyManager.getInstance().isRegionNafta()) {
            QuestionPossibleAnswer minPossibleValue = QuestionPossibleAnswer.getQuestionLeftPossibleAnswer(question.getPossibleAnswers());
            QuestionPossibleAnswer maxPossibleValue = QuestionPossibleAnswer.getQuestionRightPossibleAnswer(question.getPossibleAnswers());

            long min = minPossibleValue != null ? minPossibleValue.getValue() * 1000L : 0L;
            long max = maxPossibleValue != null ? maxPossibleValue.getValue() * 1000L : 0L;

            dates[0] = (currentDate) - min;
            dates[1] = (currentDate);
            dates[2] = (currentDate) + max;
        } else {
            // In NAFTA, the possible answers are absolute dates in seconds, taken in list order:
            // the first is the minimum and the last the maximum.
            List<QuestionPossibleAnswer> possibleDaysBeforeAnswers = question.getPossibleAnswers();
            if (AppUtils.isListEmpty(possibleDaysBeforeAnswers)) {
                //no values to show: use the Default Answer if exists or today
                if (proposedDate == 0L) {
                    dates[0] = currentDate;
                    dates[1] = currentDate;
                    dates[2] = currentDate;
                } else {
                    dates[0] = proposedDate;
                    dates[1] = proposedDate;
                    dates[2] = proposedDate;
                }
            } else {
                if (possibleDaysBeforeAnswers.size() == 1) {
                    //the min value is only one value: the dates are forced near the possible answer
                    //obtain the date from this value
                    long date = possibleDaysBeforeAnswers.get(0).getValue() * 1000L;

                    // A single possible answer and a default form a range between the two, with
                    // the default selected. Without a default, everything is pinned to the
                    // possible answer. For example, answer day 10 and default day 15 give the
                    // range 10 to 15 with 15 selected, while default day 5 gives 5 to 10 with 5
                    // selected.
                    if (proposedDate == 0L) {
                        //the current value is empty: show only the min date
                        dates[0] = date;
                        dates[1] = date;
                        dates[2] = date;
                    } else {
                        //check if the proposed date is >=  or < the min value
                        if (proposedDate > date) {
                            //the possible answer is the lower bound
                            dates[0] = date;
                            dates[1] = proposedDate;
                            dates[2] = proposedDate;
                        } else {
                            //the selected date is the proposed one
                            dates[0] = proposedDate;
                            dates[1] = proposedDate;
                            dates[2] = date;
                        }
                    }
                } else {
                    //show the min/max values
                    long minDate = possibleDaysBeforeAnswers.get(0).getValue() * 1000L;
                    long maxDate = possibleDaysBeforeAnswers.get(possibleDaysBeforeAnswers.size() - 1).getValue() * 1000L;

                    // A reversed pair collapses the range onto the maximum date.
                    if (minDate > maxDate) { //the min cannot be after the max
                        minDate = maxDate;
                    }
                    if (proposedDate == 0L) {
                        //the proposed date is empty
                        //Is the current date ok ?
                        if (currentDate > minDate && currentDate < maxDate) {
                            //the current date is included into the bounds: but this is the proposed one
                            dates[0] = minDate;
                            dates[1] = currentDate;
                            dates[2] = maxDate;

                        } else if (currentDate < minDate) {
                            dates[0] = minDate;
                            dates[1] = minDate;
                            dates[2] = maxDate;
                        } else { //currentDate > maxDate
                            dates[0] = minDate;
                            dates[1] = maxDate;
                            dates[2] = maxDate;
                        }
                    } else {
                        // A default inside the range, bounds included, is selected. A default
                        // outside the range replaces the whole range with that single date.
                        if (proposedDate >= minDate && proposedDate <= maxDate) {
                            dates[0] = minDate;
                            dates[1] = proposedDate;
                            dates[2] = maxDate;
                        } else { // out of bounds !
                            dates[0] = proposedDate;
                            dates[1] = proposedDate;
                            dates[2] = proposedDate;
                        }
                    }
                }

            }
        }

        // A saved answer always decides the selected slot, while the bounds keep their computed
        // values.
        dates[1] = question.getAnswer() != null ? question.getAnswer().getAnswerValue() * 1000L : dates[1];
        return dates;
    }

    /**
     * Displays the selected slot, so an answered question shows its answer and an unanswered one
     * the computed default.
     */
    private void showDate(TextView target, Question question) {
        Context context = target.getContext();
        Long[] dates = shouldShowNote(question);
        long date = dates[1];
        target.setText(formatDate(context, date));
    }

    /**
     * DateUtils formats the time in the device locale, with an abbreviated month and the year.
     */
    private String formatDate(Context context, long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
    }

}
