/*
 * Binds one questionnaire question to a seek bar whose ends are the lowest and highest possible
 * answers, with the bar running from 0 to max minus min. Each bind sets the bar from the stored or
 * default answer and then registers a layout listener. On the first layout it waits 500 ms, then
 * places labelled markers over the bar for the in-between answers. A seek listener, attached in a
 * posted runnable, turns each progress change back into an absolute value (min plus progress) and
 * submits it through replyWithValue. When the new value equals the question's default while
 * hasComment() is true, a confirmation dialog runs first.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources.ColorIds;
import com.evvolio.mobiledealerconnect.common.AppResources.Dimen;
import com.evvolio.mobiledealerconnect.common.AppResources.DrawableRes;
import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SeekBarQuestionViewHolder extends QuestionnaireItemHolder {
    private final QuestionnaireView callbacks;
    /**
     * Gates whether the floating progress label is moved. Both the delayed layout runnable and the
     * seek listener read it.
     */
    boolean sendProgressUpdates;

    public SeekBarQuestionViewHolder(View view, SurveyReport surveyReport, final QuestionnaireView callbacks) {
        super(view, surveyReport);
        minLabel = (TextView) view.findViewById(Id.min_value);
        maxLabel = (TextView) view.findViewById(Id.max_value);
        seekBarContainer = (FrameLayout) view.findViewById(Id.seekbar_container);
        seekBar = (SeekBar) view.findViewById(Id.seekbar);
        label = (TextView) view.findViewById(Id.label);
        progressLabel = (TextView) view.findViewById(Id.lbl_progress);
        this.callbacks = callbacks;
    }

    private TextView minLabel;
    private TextView maxLabel;
    private FrameLayout seekBarContainer;
    private SeekBar seekBar;
    private TextView label;
    private TextView progressLabel;
    /**
     * Holds the listener registered by the latest bind, so the next bind can remove it and stale
     * delayed runnables can tell they are outdated.
     */
    private View.OnLayoutChangeListener layoutChangeListener;
    private final List<View> markerViews = new ArrayList<View>();
    /**
     * Set once the first delayed layout pass has placed the markers; later layout changes then do
     * nothing until the holder is rebound.
     */
    boolean animationDone = false;

    /**
     * Order matters: the base bind sets the item, listener and readOnly state that the later steps
     * read, and the question-specific setup runs before the note button is bound.
     */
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
        // Min and max come from the question's possible answers and are truncated to int. With
        // answers ranging 1 to 10, the bar max becomes 9.
        final int max = (int) QuestionPossibleAnswer.getPossibleAnswerMax(question.getPossibleAnswers()).getValue();
        final int min = (int) QuestionPossibleAnswer.getPossibleAnswerMin(question.getPossibleAnswers()).getValue();
        label.setText(question.getQuestionTitle());
        // The title gets the dark grey colour only for top-level questions, meaning those whose
        // parent question is empty; child questions keep whatever colour the view already has.
        if (AppUtils.isEmpty(question.getParentQuestion())) {
            label.setTextColor(itemView.getContext().getResources().getColor(ColorIds.dark_grey1));
        }
        //as seek bar argument is min. path value,we have to set a proper max so that thumb could reach the end of the path
        //so actually max - min is real max value
        seekBar.setMax(max - min);

        //clean for recycling
        seekBar.setOnSeekBarChangeListener(null);

        // The stored answer or default, less min, is used as progress.
        final int answerValue = (question.getAnswer() != null ?
                (int) question.getAnswer().getAnswerValue()
                :
                (int) question.getDefaultAnswer()) - min;
        seekBar.setProgress(answerValue);

        GUIManager.GUIUtils.customizeSeekbar(seekBar.getContext(), seekBar);

        // The listener from the previous bind is removed before a new one is added.
        seekBar.removeOnLayoutChangeListener(layoutChangeListener);
        // Resetting the flag lets the first layout pass after this bind place the markers again on
        // a recycled holder.
        animationDone = false;
        seekBar.addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener captures itself so the delayed runnable can compare against the
                // field and do nothing if a later bind has replaced it.
                final View.OnLayoutChangeListener current = this;
                // Every layout change posts a runnable, but only the first one to run after a bind
                // passes the check below.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((!animationDone) && current == layoutChangeListener) {
                            // The arithmetic is integer arithmetic before the float conversion.
                            // Progress 6 gives 48/100 = 0, so the position stays 6; progress 50
                            // gives 400/100 = 4, so the position is 46.
                            final int scalingfactor = 8;
                            float extraGap = answerValue * scalingfactor / 100;
                            int position = answerValue - (int) extraGap;
                                if (sendProgressUpdates) {
                                    updateValueMarker(position, min);
                                }
                            shouldShowNote(question);
                            animationDone = true;
                        }
                    }
                }, 500);
            }
        });

        // The seek listener is attached from a posted runnable, after the progress for this bind
        // has been applied while no listener was set.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, final int progress, boolean arg2) {
                        if (sendProgressUpdates) {
                            updateValueMarker(progress, min);
                        }

                        // Choosing the default again while a comment exists needs confirmation.
                        // Unlike the spinner holder, no cancel action is passed, so the bar keeps
                        // the new position if the dialog is dismissed.
                        if(min + progress == (int) question.getDefaultAnswer() && hasComment()){
                            callbacks.showCollapseQuestionDialog(null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The answer submitted is min plus progress.
                                    submitAnswer(min + progress);
                                }
                            });
                        }else {
                            submitAnswer(min + progress);
                        }
                    }

                });
            }
        });
        // Only the enabled state changes here; the listeners are still registered.
        if (readOnly) {
            seekBar.setEnabled(false);
        }
    }

    /**
     * Receives the absolute answer value, with min already added by the caller. On success the
     * listener gets the Question returned by the manager; on failure it gets null.
     */
    private void submitAnswer(int progress){
        replyWithValue(progress, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object data) {
                notifyAnswered((Question) data);
            }

            // This helper is declared on the anonymous listener, so only onOperationPerformed
            // calls it.
            public void notifyAnswered(Question question) {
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

    private void updateValueMarker(int progress, int min) {
        // Maps progress to pixels in proportion to the measured width. Width 900, progress 6 and
        // max 9 give 600 px of left padding, and the label shows min + 6.
        int progressPixel = seekBar.getMeasuredWidth() * progress / seekBar.getMax();
        String value = String.valueOf(min + progress);
        progressLabel.setText(String.valueOf(value));
        progressLabel.setPadding(progressPixel, 0, 0, 0);
    }

    private void shouldShowNote(Question question) {
        //sets the min/max labels and places a labelled marker over the seek bar for every answer in between
        final int maxDiff = seekBar.getMax();
        // The min and max answers are found once and later compared by reference, so only those
        // exact objects are skipped as markers.
        final QuestionPossibleAnswer maxAnswer = QuestionPossibleAnswer.getPossibleAnswerMax(question.getPossibleAnswers());
        final QuestionPossibleAnswer minAnswer = QuestionPossibleAnswer.getPossibleAnswerMin(question.getPossibleAnswers());
        final int min = (int) minAnswer.getValue();

        maxLabel.setText(maxAnswer.getLabel());
        minLabel.setText(minAnswer.getLabel());

        //drop markers left from an earlier bind
        for (View marker : markerViews) {
            seekBarContainer.removeView(marker);
        }
        markerViews.clear();

        // Markers are built from the bar's measured width, so this needs the bar to have been laid
        // out.
        for (QuestionPossibleAnswer possibleAnswer : question.getPossibleAnswers()) {
            //not a normal mark at all
            if (possibleAnswer == maxAnswer || possibleAnswer == minAnswer) {
                continue;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Example: width 900, value 4, min 1 and maxDiff 9 give 300 px. extraGap is then
            // 300*8/100 = 24, so leftMargin is 276.
            int markPixel = (int) (seekBar.getMeasuredWidth() * (possibleAnswer.getValue() - min) / maxDiff);
            //goal is to find the position of the thumb when it points at each mark,
            //reduced a little bit so that the marker lines up with the mark
            int scalingfactor = 8;
            float extraGap = markPixel * scalingfactor / 100;
            params.leftMargin = markPixel - (int) extraGap;
            // Markers are found by their label tag, so answers sharing a label share one marker.
            View markView = seekBarContainer.findViewWithTag(possibleAnswer.getLabel());
            if (markView == null) {
                markView = createMarkerView(seekBarContainer.getContext(), possibleAnswer.getLabel());
                markView.setTag(possibleAnswer.getLabel());
                seekBarContainer.addView(markView, params);
                markerViews.add(markView);
            }
            else {
                // An existing marker found by tag is only moved to the new margin, not added
                // again.
                markView.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds a vertical stack with the answer label centred above the marker image. The font is
     * loaded from assets on every call.
     */
    private View createMarkerView(Context context, String label) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textView = new TextView(context);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Signika-Regular.ttf");
        textView.setTypeface(typeface);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = context.getResources().getDimensionPixelSize(Dimen.seekbar_value_marker_bottom_margin);
        textView.setLayoutParams(params);
        textView.setText(label);
        textView.setTextColor(context.getResources().getColor(ColorIds.dark_grey1));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, DrawableRes.seekbar_value_marker_ih));
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        layout.addView(textView);
        layout.addView(imageView);

        return layout;
    }

}
