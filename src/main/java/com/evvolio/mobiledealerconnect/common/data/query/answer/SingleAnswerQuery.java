/*
 * Looks up the Answer for one question database id within one report and passes it to an
 * AsyncOperation when onComplete is called.
 */
package com.evvolio.mobiledealerconnect.common.data.query.answer;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

public class SingleAnswerQuery implements CompletionListener {

    private final AsyncOperation<Answer> callback;
    private final Context context;
    private final String questionId;
    private final String reportId;

    public SingleAnswerQuery(AsyncOperation<Answer> callback, String questionId, String reportId, Context context) {

        this.callback = callback;
        this.questionId = questionId;
        this.context = context;
        this.reportId = reportId;
    }

    @Override
    public void onComplete() {
        // Both ids are bound in the order questionId, then reportId, to match the two ? marks.
        String queryString = " SELECT *  FROM Answer " +
                "WHERE Answer.questionIdDb=? AND Answer.reportIdDb=?";
        Cursor cursor = ProfileDatabaseHelper.getInstance(context)
                .queryLogged(queryString, new String[]{questionId, reportId});

        Answer answer = null;
        if (cursor != null) {
            if (cursor != null) {
                // Each row overwrites the previous one, so if several rows match, the last one
                // read is passed on. With no rows the answer stays null.
                while (cursor.moveToNext()) {
                    answer = new Answer(cursor);
                }
                cursor.close();
            }

            if (callback != null) {
                callback.readCommandPerformed(answer);
            }
        } else if (callback != null) {
            // A missing cursor also yields null, so the callback receives the same value as when
            // nothing matched.
            callback.readCommandPerformed(null);
        }
    }
}
