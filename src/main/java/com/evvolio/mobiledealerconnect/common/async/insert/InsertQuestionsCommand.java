/*
 * Maps each Question to a row of fifteen columns for the Question table URI. The columns cover its
 * server and database ids, title and notes, type, the comment, not-applicable, picture and
 * note-button flags, the default answer, the conditions for showing subquestions and for mandatory
 * comments, and its parent question and section. BulkInsertCommand then runs the insert.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertQuestionsCommand extends BulkInsertCommand<Question> {

    public InsertQuestionsCommand(ContentResolver resolver, List<Question> questions, ListCallback<Question> listener, CompletionListener next) {
        super(resolver, questions, listener, next);
    }

    @Override
    protected void buildValues() {
        // Called once from the base constructor. It builds one ContentValues per question, in list
        // order.
        values = new ContentValues[items.size()];
        int i = 0;

        for (Question question : items) {
            ContentValues value = new ContentValues();

            value.put(DealerProviderContract.unwrap("Question.serverId"), question.getServerId());
            value.put(DealerProviderContract.unwrap("Question.databaseId"), question.getDatabaseId());
            value.put(DealerProviderContract.unwrap("Question.questionTitle"), question.getQuestionTitle());
            value.put(DealerProviderContract.unwrap("Question.questionNote"), question.getQuestionNote());
            value.put(DealerProviderContract.unwrap("Question.type"), question.getType());
            // Flag columns are filled from the is and has getters. The note-button key is written
            // as has_note_button, unlike the camel-case keys around it.
            value.put(DealerProviderContract.unwrap("Question.commentEnabled"), question.isCommentEnabled());
            value.put(DealerProviderContract.unwrap("Question.canBeNotApplicable"), question.isCanBeNotApplicable());
            value.put(DealerProviderContract.unwrap("Question.pictureEnabled"), question.isPictureEnabled());
            value.put(DealerProviderContract.unwrap("Question.defaultAnswer"), question.getDefaultAnswer());
            value.put(DealerProviderContract.unwrap("Question.commentNote"), question.getCommentNote());
            value.put(DealerProviderContract.unwrap("Question.showSubquestionIf"), question.getShowSubquestionIf());
            value.put(DealerProviderContract.unwrap("Question.commentMandatoryIf"), question.getCommentMandatoryIf());
            value.put(DealerProviderContract.unwrap("Question.has_note_button"), question.hasNoteButton());
            value.put(DealerProviderContract.unwrap("Question.parentQuestion"), question.getParentQuestion());
            value.put(DealerProviderContract.unwrap("Question.questionnaireSection"), question.getQuestionnaireSection());

            // Storing by index i keeps the row order the same as the order of the copied items
            // list.
            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.QuestionTable.CONTENT_URI;
    }
}
