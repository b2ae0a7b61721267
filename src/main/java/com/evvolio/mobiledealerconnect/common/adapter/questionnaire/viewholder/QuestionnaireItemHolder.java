/*
 * Base RecyclerView holder for one questionnaire row: it finds the shared row views and keeps the
 * bound question, survey report, listener and display flags. Answer changes for the row go through
 * InitialQualityManager. The reply methods read the question field, so bind must have set it
 * before any of them runs. A value or applicability reply sends the question and report to the
 * manager, copies the answer from the returned question onto the bound question, and only then
 * calls the caller's callback, so the row and the model share one answer object.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

public abstract class QuestionnaireItemHolder extends RecyclerView.ViewHolder {

    /**
     * The two containers are toggled together in setApplicableVisible, so exactly one of them is
     * visible at a time.
     */
    private final View applicableContainer;
    private final View notApplicableContainer;

    private final TextView applicableText;
    private final TextView notApplicableText;
    private final ImageButton expandButton;
    private final ImageButton noteButton;

    /**
     * Protected and may be null when a row layout has no divider view; hideDivider and showDivider
     * check for that.
     */
    protected View divider;

    /**
     * Set on each bind; the reply and note methods read them afterwards.
     */
    public boolean showAnswer;
    public Question question;
    public SurveyReport report;
    public QuestionnaireListener listener;
    public boolean readOnly;

    /**
     * Views are looked up once here; the note button may be absent from a layout, which is why the
     * note methods check it for null.
     */
    public QuestionnaireItemHolder(View itemView, SurveyReport report) {
        super(itemView);
        applicableContainer = itemView.findViewById(AppResources.Id.question_applicable);
        notApplicableContainer = itemView.findViewById(AppResources.Id.question_not_applicable);
        applicableText = (TextView) itemView.findViewById(AppResources.Id.item_questionnaire_applicable);
        notApplicableText = (TextView) itemView.findViewById(AppResources.Id.item_label_not_applicable);
        expandButton = (ImageButton) itemView.findViewById(AppResources.Id.item_chevron_expand);
        noteButton = (ImageButton) itemView.findViewById(AppResources.Id.item_questionnaire_note_button);
        divider = itemView.findViewById(AppResources.Id.divider);
        this.report = report;
    }

    void bind(QuestionItem dataObject, final QuestionnaireListener listener, boolean showAnswer, boolean readOnly) {
        // A null question on the item leaves the previously bound question in place, so the reply
        // methods keep working on that one.
        if(dataObject.question != null) {
            this.question = dataObject.question;
        }
        this.listener = listener;
        this.showAnswer = showAnswer;
        this.readOnly = readOnly;
        // Runs last so that isAnswerDefault reads the question that was just bound.
        refreshBackground(dataObject);
    }

    //Background management
    public void refreshBackground(QuestionItem dataObject){
        // Hidden items get the grey background and no divider. Otherwise the background is white
        // and, for non-section items, the divider shows only while the answer is still the
        // default, e.g. no answer yet or a stored value equal to getDefaultAnswer(); any other
        // value hides it.
        if(dataObject.hidden) {
            hideDivider();
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(AppResources.ColorIds.light_grey2));
        }else {
            if(!dataObject.isSectionItem()) {
                if (isAnswerDefault()) {
                    showDivider();
                } else {
                    hideDivider();
                }
            }

            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(AppResources.ColorIds.white));
        }
    }

    /**
     * Needs dataObject.question to be non-null. Only questions that can be not applicable get
     * click handlers; the others always show the applicable container and hide the applicable
     * text.
     */
    public void bindApplicability(final QuestionItem dataObject) {
        final Question question = dataObject.question;

        final Answer existingAnswer = question.getAnswer();

        if (question.isCanBeNotApplicable()) {

            notApplicableText.setText(question.getQuestionTitle());
            applicableText.setVisibility(readOnly ? View.GONE : View.VISIBLE);

            // A click on the applicable text sends an applicable reply; a click on the expand
            // button sends a not-applicable reply.
            applicableText.setOnClickListener(v -> onApplicableClick(v));

            expandButton.setOnClickListener(v -> onNotApplicableClick(dataObject, v));

            // With no answer yet, the question counts as applicable.
            if (existingAnswer != null) {
                setApplicableVisible(!existingAnswer.isNotApplicable());
            } else {
                setApplicableVisible(true);
            }
        } else {
            applicableText.setVisibility(View.GONE);
            setApplicableVisible(true);
        }
    }

    private void onApplicableClick(View v) {
        replyApplicable();
    }

    private void onNotApplicableClick(QuestionItem dataObject, View v) {
        replyNotApplicable(dataObject);
    }

    /**
     * Does nothing on read-only rows. On success it hides the applicable container and passes the
     * updated question to the listener if one is set; failures stop here after replyApplicability
     * has logged them.
     */
    private void replyApplicable() {
        if(!readOnly) {
            replyApplicability(true, new InitialQualityManager.OnInitialQualityManagerListener() {
                @Override
                public void onOperationPerformed(Object data) {
                    handleReply((Question) data);
                }

                public void handleReply(Question question) {
                    setApplicableVisible(false);
                    if (listener != null) {
                        listener.onQuestionAnswered(question);
                    }
                }

                @Override
                public void onOperationFailed() {

                }
            });
        }
    }

    /**
     * On success it shows the applicable container and rebinds the row with the current listener
     * and flags, which refreshes the question and the background.
     */
    private void replyNotApplicable(QuestionItem dataObject) {
        if(!readOnly) {
            replyApplicability(false, new InitialQualityManager.OnInitialQualityManagerListener() {
                @Override
                public void onOperationPerformed(Object data) {
                    handleReply((Question) data);
                }

                public void handleReply(Question question) {
                    setApplicableVisible(true);
                    bind(dataObject, listener, showAnswer, readOnly);
                }

                @Override
                public void onOperationFailed() {

                }
            });
        }
    }

    /**
     * Only changes the note button when the layout has one; read-only rows always hide it, and
     * writable rows show it and set its click handler only when shouldShowNote passes.
     */
    public void bindNoteButton(QuestionItem data) {
        if (noteButton != null) {
            if(readOnly) {
                noteButton.setVisibility(View.GONE);
            }else {
                final Question question = data.question;
                if (shouldShowNote(question)) {
                    noteButton.setVisibility(View.VISIBLE);
                    noteButton.setOnClickListener((v -> {
                        onNoteClick(question, v);
                    }));
                } else {
                    noteButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The listener is dereferenced without a null check, so a row with a visible note button must
     * have been bound with a listener.
     */
    private void onNoteClick(Question question, View v) {
        listener.onNoteRequested(question);
    }

    /**
     * Applies the same visibility rule as bindNoteButton but leaves the click handler unchanged,
     * so it can refresh the button after the answer changes.
     */
    public void updateNoteButton(QuestionItem data) {
        if (noteButton != null) {
            if(readOnly) {
                noteButton.setVisibility(View.GONE);
            }else {
                final Question question = data.question;
                noteButton.setVisibility(shouldShowNote(question) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Requires comments enabled, a note button on the question and a default answer; once a
     * non-default value is stored, the button hides.
     */
    private boolean shouldShowNote(Question question) {
        return question.isCommentEnabled() && question.hasNoteButton() && isAnswerDefault();
    }

    private void setApplicableVisible(boolean visible) {
        applicableContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        notApplicableContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void hideDivider(){
        if(divider != null){
            divider.setVisibility(View.GONE);
        }
    }
    public void showDivider(){
        if(divider != null){
            divider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Events the rows raise: a question was answered, a note was requested, and, from
     * SectionHolder, a section's new expanded state passed as the boolean.
     */
    public interface QuestionnaireListener {
        void onQuestionAnswered(Question question);
        void onNoteRequested(Question question);
        void onApplicabilityChanged(boolean applicable);
    }

    /**
     * Called after an answer is removed and also by replyWithNote after a note is saved.
     */
    public interface AnswerRemovedListener {
        void onRemoved(Question question);
    }


    /**
     * Sends a value and an issue flag for the bound question in this report. On success the answer
     * from the returned question is copied onto the holder's own question, and the callback, which
     * may be null, gets that holder question. A failure is logged and forwarded.
     */
    private void replyWithAnswerValue(int value, boolean hasIssue, final InitialQualityManager.OnInitialQualityManagerListener<Question> callback) {
        InitialQualityManager.replyToQuestion(itemView.getContext(), question, value, hasIssue, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object data) {
                handleReply((Question) data);
            }

            public void handleReply(Question localQuestion) {
                question.setAnswer(localQuestion.getAnswer());
                if (callback != null) {
                    callback.onOperationPerformed(question);
                }
            }

            @Override
            public void onOperationFailed() {
                Logger.logKeyValue("QUALITY_MANAGER", "Unable to create answer for question: " + question.getQuestionTitle());
                if (callback != null) {
                    callback.onOperationFailed();
                }
            }
        },report);
    }

    /**
     * Same flow as replyWithAnswerValue, but the manager stores an applicability flag instead of a
     * value.
     */
    public void replyApplicability(boolean withApplicability, final InitialQualityManager.OnInitialQualityManagerListener<Question> callback) {
        InitialQualityManager.replyToQuestion(itemView.getContext(), question, withApplicability, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object data) {
                handleReply((Question) data);
            }

            public void handleReply(Question localQuestion) {
                question.setAnswer(localQuestion.getAnswer());
                if (callback != null) {
                    callback.onOperationPerformed(question);
                }
            }

            @Override
            public void onOperationFailed() {
                Logger.logKeyValue("QUALITY_MANAGER", "Unable to create answer for question: " + question.getQuestionTitle());
                if (callback != null) {
                    callback.onOperationFailed();
                }
            }
        },report);
    }

    /**
     * Always sends false for the issue flag.
     */
    public void replyWithValue(int value, final InitialQualityManager.OnInitialQualityManagerListener<Question> callback) {
        replyWithAnswerValue(value, false, callback);
    }

    /**
     * True when there is no answer or the answer's value equals the question's default. For
     * example, with default 2 a stored value of 2 gives true and 3 gives false. Needs a bound
     * question.
     */
    public boolean isAnswerDefault() {
        return question.getAnswer() == null || (question.getDefaultAnswer() == question.getAnswer().getAnswerValue());
    }


    /**
     * The question reaches the listener only on success and only when the listener is non-null;
     * failures are silent.
     */
    public void removeAnswer(final AnswerRemovedListener listener) {
        InitialQualityManager.removeAnswer(itemView.getContext(), question, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object data) {
                handleRemoved((Question) data);
            }

            public void handleRemoved(Question question) {
                if (listener != null) {
                    listener.onRemoved(question);
                }
            }

            @Override
            public void onOperationFailed() {

            }
        });
    }

    /**
     * Stores the answer with its current note (comment), then hands the question to the listener.
     * The question must have an answer.
     */
    public void replyWithNote(final AnswerRemovedListener listener) {
        // The listener is dereferenced without a null check, so callers must pass one. On failure
        // the error is only logged and the listener is not called.
        InitialQualityManager.updateAnswer(itemView.getContext(), question.getAnswer(), new InitialQualityManager.OnInitialQualityManagerListener<Answer>() {
            @Override
            public void onOperationPerformed(Answer answer) {
                listener.onRemoved(question);
            }

            @Override
            public void onOperationFailed() {
                Logger.logKeyValue("QUALITY_MANAGER", "Failed to save note: " + question.getQuestionTitle());
            }
        });
    }

    /**
     * With an existing answer, the text is stored as given, even when empty. Without one, an
     * answer holding the default value is created first; the comment is then set, with an empty
     * string turned into null, and saved. For example, with default 0 and comment "dent", the
     * stored answer has value 0 and comment "dent".
     */
    public void updateComment(@NonNull String comment) {
        if (question.getAnswer() != null) {
            question.getAnswer().setCommentText(comment);
            saveComment();
        } else {
            replyWithValue((int)question.getDefaultAnswer(), new InitialQualityManager.OnInitialQualityManagerListener() {
                @Override
                public void onOperationPerformed(Object data) {
                    handleReply((Question) data);
                }

                public void handleReply(Question question) {
                    // Goes through the outer holder's question, which replyWithAnswerValue has
                    // just given the new answer.
                    QuestionnaireItemHolder.this.question.getAnswer().setCommentText(comment.isEmpty() ? null : comment);
                    saveComment();
                }

                @Override
                public void onOperationFailed() {

                }
            });
        }
    }

    /**
     * True only when an answer exists and it has a non-empty comment or at least one image.
     */
    public boolean hasComment() {
        return this.question.getAnswer() != null && (!StringUtils.isNullOrEmpty(question.getAnswer().getCommentText()) ||
                (question.getAnswer().getImages() != null && !question.getAnswer().getImages().isEmpty()));
    }

    /**
     * Same check as hasComment, but applied to the question passed in rather than the bound one.
     */
    public boolean hasCommentOrImages(Question question) {
        return question.getAnswer() != null && (!StringUtils.isNullOrEmpty(question.getAnswer().getCommentText()) ||
                (question.getAnswer().getImages() != null && !question.getAnswer().getImages().isEmpty()));
    }

    /**
     * Persists the bound question's answer; success and failure are only logged, so callers get no
     * result.
     */
    private void saveComment() {
        InitialQualityManager.updateAnswer(itemView.getContext(), question.getAnswer(),
                new InitialQualityManager.OnInitialQualityManagerListener() {
                    @Override
                    public void onOperationPerformed(Object data) {
                        handleUpdated((Answer) data);
                    }

                    public void handleUpdated(Answer answer) {
                        //don't care
                        Logger.logKeyValue("QUALITY_MANAGER", "Updated Comment: " + question.getAnswer().getCommentText());
                    }

                    @Override
                    public void onOperationFailed() {
                        Logger.logKeyValue("QUALITY_MANAGER", "Failed to update comment: " + question.getAnswer().getCommentText());
                    }

                });
    }

}
