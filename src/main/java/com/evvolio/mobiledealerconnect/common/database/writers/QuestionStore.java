package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Writes one Question row, keyed by its local database id rather than its server id.
 */
public class QuestionStore extends ProviderUpdate<Question> {
    public QuestionStore(ContentResolver resolver, Question item, UpdateListener<Question> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // Matching on databaseId lets several rows share a serverId without colliding.
        return CursorUtils.removePrefix("Question", "Question.databaseId" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // One argument, bound to the single "?" in buildSelection.
        return new String[]{ entity.getDatabaseId() };
    } @Override protected Uri buildUri() {
        return DealerProviderContract.QuestionTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues questionnaireValue = new ContentValues();
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.columnName("Question.serverId"), entity.getServerId());
        values.put(DealerProviderContract.columnName("Question.databaseId"), entity.getDatabaseId());
        values.put(DealerProviderContract.columnName("Question.questionTitle"), entity.getQuestionTitle());
        values.put(DealerProviderContract.columnName("Question.questionNote"), entity.getQuestionNote());
        values.put(DealerProviderContract.columnName("Question.type"), entity.getType());
        // Boolean flags go in through ContentValues' Boolean overload; how they are stored is up
        // to the provider's column types.
        values.put(DealerProviderContract.columnName("Question.commentEnabled"), entity.isCommentEnabled());
        values.put(DealerProviderContract.columnName("Question.canBeNotApplicable"), entity.isCanBeNotApplicable());
        values.put(DealerProviderContract.columnName("Question.pictureEnabled"), entity.isPictureEnabled());
        values.put(DealerProviderContract.columnName("Question.defaultAnswer"), entity.getDefaultAnswer());
        values.put(DealerProviderContract.columnName("Question.commentNote"), entity.getCommentNote());
        values.put(DealerProviderContract.columnName("Question.showSubquestionIf"), entity.getShowSubquestionIf());
        values.put(DealerProviderContract.columnName("Question.commentMandatoryIf"), entity.getCommentMandatoryIf());
        values.put(DealerProviderContract.columnName("Question.has_note_button"), entity.hasNoteButton());
        // Parent question and section are put as the values the getters return, without unwrapping
        // them.
        values.put(DealerProviderContract.columnName("Question.parentQuestion"), entity.getParentQuestion());
        values.put(DealerProviderContract.columnName("Question.questionnaireSection"), entity.getQuestionnaireSection());
        return values;
    }
}
