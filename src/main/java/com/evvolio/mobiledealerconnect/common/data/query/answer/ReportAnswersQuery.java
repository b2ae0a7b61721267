/*
 * Reads all Answer rows stored for one report id and converts them to Answer objects in cursor
 * order. They are delivered to an AsyncOperation through readCommandPerformed once onComplete is
 * called.
 */
package com.evvolio.mobiledealerconnect.common.data.query.answer;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportAnswersQuery implements CompletionListener {

    private final AsyncOperation<List<Answer>> callback;
    private final Context context;
    private final String reportId;

    public ReportAnswersQuery(AsyncOperation<List<Answer>> callback, String reportId, Context context) {

        this.callback = callback;
        this.context = context;
        this.reportId = reportId;
    }

    @Override
    public void onComplete() {
        String queryString = " SELECT *  FROM Answer " +
                "WHERE Answer.reportIdDb=?";
        // The report id is bound as an argument rather than joined into the SQL text.
        Cursor cursor = ProfileDatabaseHelper.getInstance(context)
                .queryLogged(queryString, new String[]{reportId});

        // With a cursor, the callback receives a list, possibly empty. Without one it receives
        // null, so callers can tell a query that found nothing from one that returned no cursor.
        if (cursor != null) {
            List<Answer> answers = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    answers.add(new Answer(cursor));
                }
                cursor.close();
            }

            if (callback != null) {
                callback.readCommandPerformed(answers);
            }
        } else if (callback != null) {
            callback.readCommandPerformed(null);
        }
    }
}
