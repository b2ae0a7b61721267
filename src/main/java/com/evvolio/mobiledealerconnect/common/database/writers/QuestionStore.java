/*
 * Writes one survey Question to the Question table through ProviderUpdate. The row is selected by
 * databaseId rather than serverId, and serverId is stored as an ordinary column. buildValues
 * copies the title, notes and type. It also copies the comment, not-applicable, picture and
 * note-button flags, the default answer and the conditions for showing subquestions and requiring
 * comments. Last come the parent question and questionnaire section values.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class QuestionStore extends ProviderUpdate<Question> {
    public QuestionStore(ContentResolver resolver, Question item, UpdateListener<Question> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // The selection key is databaseId, and getDatabaseId() in buildSelectionArgs supplies the
        // one bound value.
        return CursorUtils.removePrefix("Question", "Question.databaseId" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        return new String[]{ entity.getDatabaseId() };
    } @Override protected Uri buildUri() {
        return DealerProviderContract.QuestionTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues questionnaireValue = new ContentValues();
        ContentValues values = new ContentValues();
        // Both ids are written: serverId as data, and databaseId as the key column, matching the
        // value bound in buildSelectionArgs.
        values.put(DealerProviderContract.unwrap("Question.serverId"), entity.getServerId());
        values.put(DealerProviderContract.unwrap("Question.databaseId"), entity.getDatabaseId());
        values.put(DealerProviderContract.unwrap("Question.questionTitle"), entity.getQuestionTitle());
        values.put(DealerProviderContract.unwrap("Question.questionNote"), entity.getQuestionNote());
        values.put(DealerProviderContract.unwrap("Question.type"), entity.getType());
        values.put(DealerProviderContract.unwrap("Question.commentEnabled"), entity.isCommentEnabled());
        values.put(DealerProviderContract.unwrap("Question.canBeNotApplicable"), entity.isCanBeNotApplicable());
        values.put(DealerProviderContract.unwrap("Question.pictureEnabled"), entity.isPictureEnabled());
        values.put(DealerProviderContract.unwrap("Question.defaultAnswer"), entity.getDefaultAnswer());
        values.put(DealerProviderContract.unwrap("Question.commentNote"), entity.getCommentNote());
        values.put(DealerProviderContract.unwrap("Question.showSubquestionIf"), entity.getShowSubquestionIf());
        values.put(DealerProviderContract.unwrap("Question.commentMandatoryIf"), entity.getCommentMandatoryIf());
        values.put(DealerProviderContract.unwrap("Question.has_note_button"), entity.hasNoteButton());
        // parentQuestion and questionnaireSection take the getters' return values directly. Other
        // stores here instead call getId() on a related object.
        values.put(DealerProviderContract.unwrap("Question.parentQuestion"), entity.getParentQuestion());
        values.put(DealerProviderContract.unwrap("Question.questionnaireSection"), entity.getQuestionnaireSection());
        return values;
    }
}
