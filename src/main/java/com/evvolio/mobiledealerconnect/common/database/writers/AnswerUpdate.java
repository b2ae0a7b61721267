/*
 * Writes one survey answer's fields back to its local row, matched by answer id. The selection,
 * its single argument, the column values and the table URI go to ProviderUpdate. Its constructor
 * calls these builders, and its onComplete later runs the update.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class AnswerUpdate extends ProviderUpdate<Answer> {

    public AnswerUpdate(ContentResolver resolver, Answer entity, UpdateListener<Answer> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        // The one ? placeholder is bound to the single element from buildSelectionArgs, so the
        // update targets rows whose answer id equals the entity's.
        return CursorUtils.removePrefix("Answer", "Answer.answerId" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getAnswerId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.AnswerTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // The key column is written too, with the same value the selection matched, so the key
        // stays unchanged. Both the local and the server question ids are stored side by side.
        values.put(DealerProviderContract.unwrap("Answer.answerId"), entity.getAnswerId());
        values.put(DealerProviderContract.unwrap("Answer.not_applicable"), entity.isNotApplicable());
        values.put(DealerProviderContract.unwrap("Answer.answerValue"), entity.getAnswerValue());
        values.put(DealerProviderContract.unwrap("Answer.commentText"), entity.getCommentText());
        values.put(DealerProviderContract.unwrap("Answer.questionIdDb"), entity.getDbQuestionId());
        values.put(DealerProviderContract.unwrap("Answer.questionIdServer"), entity.getServerQuestionID());
        values.put(DealerProviderContract.unwrap("Answer.reportIdDb"), entity.getDbReportId());
        return values;
    }
}
