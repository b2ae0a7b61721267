package com.evvolio.mobiledealerconnect.common.adapter.questionnaire;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder.EmptyViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder.PlaceholderViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder.QuestionnaireItemHolder;
import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder.QuestionnaireViewHolderFactory;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter builds all questions for a particular category into a list, including sub questions
 * and any additional items (header, comment)
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter {

    private final QuestionnaireView callback;
    private List<QuestionItem> items;
    private Context context;
    private boolean commentsOnAnswered;
    private QuestionnaireViewHolderFactory holderFactory;
    private PlaceholderViewHolder headerHolder;
    private EmptyViewHolder footerHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((QuestionnaireItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public QuestionnaireAdapter(Context c, Boolean areCommentsOnlyAnswered, SurveyReport surveyReport, QuestionnaireView callback, NavigationView navigationView) {
        this.context = c;
        this.callback = callback;
        commentsOnAnswered = areCommentsOnlyAnswered;
        holderFactory = new QuestionnaireViewHolderFactory(context, areCommentsOnlyAnswered, surveyReport, navigationView, callback);
    }

    public void setQuestions(List<Question> questions) {
        // Replaces the whole list, so a header or footer added earlier is dropped and must be
        // added again after this call.
        items = new ArrayList();
        items.addAll(buildItems(questions));
    }

    public void setSections(List<QuestionnaireSection> questionnaireSections) {
        // Each section becomes one row; its questions are only inserted later, by expandItem.
        items = new ArrayList<>();
        for (QuestionnaireSection section : questionnaireSections) {
            QuestionItem item = new QuestionItem(section);
            items.add(item);
        }
    }

    /**
     * Creates a view holder depending on the item's view type
     * @param parent The parent {@link ViewGroup}.
     * @param viewType The item view type.
     * @return Instance of {@link QuestionnaireItemHolder}.
     */
    public QuestionnaireItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // View types 102 and 103 return the single holder made in setHeaderView or setFooterView;
        // that holder is null if the matching setter was never called.
        if (viewType == 102) {
            return headerHolder;
        } else if (viewType == 103) {
            return footerHolder;
        }
        return holderFactory.createHolder(parent, viewType);
    }

    /**
     * Binds data in correct holder depending on the item's layout.
     * @param holder The {@link QuestionnaireItemHolder} to bind data in.
     * @param position The position of the holder in the {@link QuestionnaireAdapter}.
     */
    public void bindViewHolder(final QuestionnaireItemHolder holder, int position) {
        // A header or footer row owns its own fixed holder and carries no question, so nothing is
        // bound for it.
        final QuestionItem item = items.get(position);

        if (item.header) {
            return;
        }

        if (item.isFooter()) {
            return;
        }

        // display dividers only if we are not on the last item and the question
        // has no comment item displayed
        if (AppUtils.isLastIndex(items, position) || (item.question != null && hasCommentItem(item.question))) {
            holder.hideDivider();
        } else {
            holder.showDivider();
        }
        // The view type is read after the divider step, but both come from the same item at this
        // position.
        int viewHolderType = getItemViewType(position);

        holderFactory.bindHolder(item, holder, viewHolderType, new QuestionnaireItemHolder.QuestionnaireListener() {
            @Override
            public void onQuestionAnswered(Question question) {
                item.question = question;
                onAnswerChanged(item, question.getAnswer().getAnswerValue(), holder);
                // update note button
                holder.updateNoteButton(item);
            }

            @Override
            public void onApplicabilityChanged(boolean notApplicable) {
                if (notApplicable) {
                    expandItem(item);
                } else {
                    collapseItem(item);
                    holder.showDivider();
                }
                // The row is located again by indexOf, because expanding or collapsing has just
                // shifted the positions after it.
                notifyItemChanged(items.indexOf(item));
            }

            @Override
            public void onNoteRequested(Question question) {
                if (hasCommentItem(question)) {
                    if (holder.hasComment()) {
                        // An existing comment is only dropped after the user confirms the collapse
                        // dialog; the first handler passed is null, so cancelling does nothing.
                        callback.showCollapseQuestionDialog(null, (v) -> confirmCollapse(holder, item, v));
                    } else if (question.getAnswer() != null) {
                        // An answered question saves the note through replyWithNote before its
                        // comment row is removed.
                        holder.replyWithNote(question1 -> hideCommentAfterAnswer(item, holder, question1));
                    } else {
                        hideComment(item, holder);
                    }
                } else {
                    showComment(item, holder);
                }
            }

            private void confirmCollapse(QuestionnaireItemHolder holder, QuestionItem item, View v1) {
                holder.replyWithNote(question -> hideCommentAfterReply(item, holder, question));
            }

            private void hideCommentAfterReply(QuestionItem item, QuestionnaireItemHolder holder, Question q) {
                hideComment(item, holder);
            }

            private void hideCommentAfterAnswer(QuestionItem item, QuestionnaireItemHolder holder, Question q) {
                hideComment(item, holder);
            }

        });
    }

    protected void expandItem(QuestionItem item) {
        // toItems returns null for a section with no questions, and containsAll and addAll would
        // then throw, so sections are expected to hold at least one question.
        List<QuestionItem> subQuestions = toItems(item.section.getQuestions(), true);

        // Each toItems call builds new items, so this test relies on QuestionItem equality to stop
        // a second expand from inserting the same rows twice.
        if (!items.containsAll(subQuestions)) {
            items.addAll(items.indexOf(item) + 1, subQuestions);
            for (QuestionItem subQuestion : subQuestions) {
                // updateChildren may insert comment or sub-question rows below each child, which
                // is why the child is located again by indexOf and not by its offset.
                updateChildren(subQuestion, items.indexOf(subQuestion));
            }
            // The count covers only the direct children; rows added by updateChildren were already
            // announced by their own insert calls.
            notifyItemRangeInserted(items.indexOf(item) + 1, subQuestions.size());
            notifyItemRangeChanged(items.indexOf(item) + 1, subQuestions.size());
        }
    }

    protected void collapseItem(QuestionItem item) {
        List<QuestionItem> subQuestions = toItems(item.section.getQuestions(), true);

        // The removed count is taken from the size difference, so it also covers comment rows that
        // updateSubQuestions removed along the way.
        int oldSize = items.size();
        for (QuestionItem subQuestion : subQuestions) {
            int position = items.indexOf(subQuestion);

            if (position != -1) {
                updateSubQuestions(subQuestion.question, position, false);
            }
            items.remove(subQuestion);
        }
        // This assumes every removed row sat directly under the section; for example, a section at
        // index 2 losing 3 rows reports the range 3 to 5.
        notifyItemRangeRemoved(items.indexOf(item) + 1, oldSize - items.size());
        notifyItemRangeChanged(items.indexOf(item) + 1, oldSize - items.size());
    }

    protected void onAnswerChanged(QuestionItem item, long index, QuestionnaireItemHolder holder) {
        int position = items.indexOf(item);
        Question question = item.question;
        // A non-default answer reveals children or a comment, while going back to the default
        // answer removes them and clears their answers.
        if (question.getDefaultAnswer() != index) {
            updateChildren(item,
                    position);
            holder.hideDivider();
        } else {
            updateSubQuestions(question, position, true);
            holder.showDivider();
        }
    }

    protected void showComment(QuestionItem item, QuestionnaireItemHolder holder) {
        addComment(item, items.indexOf(item));
        holder.hideDivider();
    }

    protected void hideComment(QuestionItem item, QuestionnaireItemHolder holder) {
        int position = items.indexOf(item);
        removeCommentItem(item.question, position);
        holder.showDivider();
        notifyItemChanged(items.indexOf(item));
    }

    /**
     * Converts a list of {@link Question} to a list of {@link QuestionItem}.
     *
     * @param subQuestions List of {@link Question} representing the sub questions.
     * @param hidden       Indicates if the item will be hidden or not.
     * @return List of {@link QuestionItem}.
     */
    private List<QuestionItem> toItems(List<Question> subQuestions, boolean hidden) {
        List<QuestionItem> subQuestionsList;
        if (AppUtils.hasElements(subQuestions)) {
            subQuestionsList = new ArrayList<>();
            for (Question subQuestion : subQuestions) {
                QuestionItem questionItem = new QuestionItem(subQuestion, false, false);
                if (!hidden) {
                    questionItem.setHidden(true);
                }
                subQuestionsList.add(questionItem);
            }
        } else {
            subQuestionsList = null;
        }
        return subQuestionsList;
    }

    /**
     * Updates list with sub questions and items for comment.
     *
     * @param item     The {@link QuestionItem} which was changed.
     * @param position The position of the {@link QuestionItem} in the list.
     */
    private void updateChildren(QuestionItem item, int position) {
        if (item.hasAnswer()) {
            if (item.isSubQuestionVisible()) {
                addSubQuestions(item, position);
            } else {
                addComment(item, position);
            }
        }
    }

    /**
     * Adds sub questions to the current list.
     *
     * @param item     The {@link QuestionItem} to add in list.
     * @param position The position in the list.
     */
    private void addSubQuestions(QuestionItem item, int position) {
        List<QuestionItem> subQuestions = toItems(item.question.getSubQuestions(), false);

        if (!items.containsAll(subQuestions)) {
            items.addAll(position + 1, subQuestions);
            for (QuestionItem subQuestion : subQuestions) {
                if (subQuestion.hasAnswer()) {
                    int pos = items.indexOf(subQuestion);
                    if (pos != -1) {
                        addComment(subQuestion, pos);
                    }
                }
            }
            notifyItemRangeInserted(position + 1, subQuestions.size());
            notifyItemRangeChanged(position + 1, subQuestions.size());
        }
    }

    /**
     * Adds item focused for comment to the current list.
     *
     * @param item     The {@link QuestionItem} to add as a comment item.
     * @param position The position in the list.
     */
    private void addComment(QuestionItem item, int position) {
        if (item.question.isCommentEnabled()) {
            // A comment row shares the question's hidden flag, and the contains check keeps each
            // question to a single comment row.
            QuestionItem newItem = new QuestionItem(item.question, true, item.hidden);
            if (!items.contains(newItem)) {
                // When comments are shown only for answered questions, the row is added only if
                // the answer already has comment text or images.
                if (!commentsOnAnswered) {
                    items.add(position + 1, newItem);
                    notifyItemRangeInserted(position + 1, 1);
                    notifyItemRangeChanged(position + 1, 1);
                } else if (hasAnswerComment(item.question)) {
                    items.add(position + 1, newItem);
                    notifyItemRangeInserted(position + 1, 1);
                    notifyItemRangeChanged(position + 1, 1);
                }
            }
        }
    }

    /**
     * When changing the answer for the current question,
     * we have to remove all child questions of the old answer which match
     * the new answer in the list.
     *
     * @param question The new question with answer changes.
     * @param position The position of the question in the parent list.
     */
    private void updateSubQuestions(Question question, int position, boolean shouldRemoveNotAnsweredQuestion) {
        if (AppUtils.hasElements(question.getSubQuestions())) {
            List<QuestionItem> removedQuestionItems = toItems(question.getSubQuestions(), false);
            for (QuestionItem questionitem : removedQuestionItems) {
                int subPosition = items.indexOf(questionitem);
                Question removedQuestion = questionitem.question;
                if (subPosition != -1) {
                    // With removal off, or when a child has no answer, only its comment row goes.
                    // Otherwise an applicable answer is cleared on the server side and a
                    // not-applicable one just loses its comment.
                    if (!shouldRemoveNotAnsweredQuestion || (removedQuestion.getAnswer() == null)) {
                        if (removedQuestion.isCommentEnabled()) {
                            // The child's position is passed here, so the notified range is the
                            // one just below the child.
                            removeCommentItem(removedQuestion, subPosition);
                        }
                    } else {
                        if (!removedQuestion.getAnswer().isNotApplicable()) {
                            clearAnswer(removedQuestion, subPosition);
                        } else {
                            removeCommentItem(removedQuestion, subPosition);
                        }
                    }
                }
            }
            // Removal works by equality, so children that were never shown are skipped, and the
            // notified count covers only the rows actually removed.
            int sizeBefore = items.size();
            items.removeAll(removedQuestionItems);
            int removedCount = sizeBefore - items.size();
            notifyItemRangeRemoved(position + 1, removedCount);
            notifyItemRangeChanged(position + 1, removedCount);
        }
        if (shouldRemoveNotAnsweredQuestion && (question.getAnswer() != null)) {
            if (!question.getAnswer().isNotApplicable()) {
                clearAnswer(question, position);
            } else {
                removeCommentItem(question, position);
            }

        } else if (question.isCommentEnabled()){
            removeCommentItem(question, position);
        }
    }

    /**
     * Deletes the current answer.
     *
     * @param removedQuestion The {@link Question} for which the answer should be deleted
     * @param position        Position in the list.
     */
    private void clearAnswer(Question removedQuestion, int position) {
        if (removedQuestion.getAnswer() != null) {
            InitialQualityManager.removeAnswer(context, removedQuestion, new InitialQualityManager.OnInitialQualityManagerListener() {

                @Override
                public void onOperationPerformed(Object o) {
                    // Runs in a callback, so by this point the captured position may be out of
                    // date if the list changed in the meantime.
                    onAnswerRemoved((Question) o);
                }

                @Override
                public void onOperationFailed() {

                }

                public void onAnswerRemoved(Question question) {
                    removeCommentItem(question, position);
                }
            });
        }
    }

    /**
     * Removes item focused for comment.
     *
     * @param question The {@link Question} as comment.
     * @param position The position in the list.
     */
    private void removeCommentItem(Question question, int position) {
        // This item is built only to be compared by equality; the hidden flag passed in is assumed
        // not to affect that comparison.
        QuestionItem commentItem = new QuestionItem(question, true, true);
        if (items.contains(commentItem)) {
            items.remove(commentItem);
            notifyItemRangeRemoved(position + 1, 1);
            notifyItemRangeChanged(position + 1, 1);
        }
    }

    private boolean hasCommentItem(Question question) {
        QuestionItem commentItem = new QuestionItem(question, true, true);
        return items.contains(commentItem);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds the first list: each question, then for answered questions its sub-questions and
     * comment rows, in display order.
     */
    private List<QuestionItem> buildItems(List<Question> questions) {
        List<QuestionItem> questionItems = new ArrayList<>();
        if (!AppUtils.isListEmpty(questions)) {
            for (Question question : questions) {
                QuestionItem item = new QuestionItem(question, false, false);
                questionItems.add(item);
                if (item.hasAnswer()) {
                    addChildItems(questionItems, question, item);
                }
            }
        }
        return questionItems;
    }

    private void addChildItems(List<QuestionItem> questionItems, Question question, QuestionItem item) {
        if (AppUtils.hasElements(question.getSubQuestions())) {
            for (Question subQuestion : question.getSubQuestions()) {
                QuestionItem subQuestionItem = new QuestionItem(subQuestion, false, true);
                questionItems.add(subQuestionItem);
                if ((subQuestion.getAnswer() != null) && hasAnswerComment(subQuestion)) {
                    QuestionItem commentQuestionItem = new QuestionItem(subQuestion, true, true);
                    questionItems.add(commentQuestionItem);
                }
            }
        } else {
            Question question1 = item.question;
            // Questions of type 4 never get a comment row here; the comment item refers to the
            // same question as item.
            if (question1.getType() != 4 && hasAnswerComment(question1)) {
                QuestionItem commentQuestionItem = new QuestionItem(question, true, false);
                questionItems.add(commentQuestionItem);
            }
        }
    }

    /**
     * Checks if the question allows comments and its answer has text or images.
     *
     * @param question The {@link Question} which has answer to be verified.
     * @return boolean value to indicate if the question has text or images.
     */
    public boolean hasAnswerComment(Question question) {
        // The answer must not be null, because getAnswer() is dereferenced as soon as comments are
        // enabled.
        return question.isCommentEnabled() && (!StringUtils.isNullOrEmpty(question.getAnswer().getCommentText()) ||
                (question.getAnswer().getImages() != null && !question.getAnswer().getImages().isEmpty()));
    }

    public void setHeaderView(View headerView) {
        headerHolder = new PlaceholderViewHolder(headerView);
        QuestionItem headerItem = new QuestionItem(QuestionItem.headerType);
        // Index 0 assumes items has already been built by setQuestions or setSections; otherwise
        // this throws a null pointer exception.
        items.add(0, headerItem);
    }

    public void setFooterView(View footerView) {
        footerHolder = new EmptyViewHolder(footerView);
        QuestionItem footerItem = new QuestionItem(QuestionItem.footerType);
        footerItem.setFooter(true);
        // The key lets the footer be told apart from question items when comparing items.
        footerItem.setKey("_footer");
        items.add(items.size(), footerItem);
    }
}
