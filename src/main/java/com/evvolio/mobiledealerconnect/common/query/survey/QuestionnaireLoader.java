/*
 * Fetches the questionnaire with a given id and passes it to the callback. onComplete starts an
 * AsyncQuery on the questionnaire table filtered by that id, and its listener keeps a
 * Questionnaire built from the cursor. A missing or empty id, no matching row and a null cursor
 * each give the callback null.
 */
package com.evvolio.mobiledealerconnect.common.query.survey;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class QuestionnaireLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<Questionnaire> callback;
    private final String questionnaireId;
    /**
     * Passed to the AsyncQuery as is; this class never calls it.
     */
    private final CompletionListener command;

    public QuestionnaireLoader(ContentResolver resolver, AsyncOperation<Questionnaire> callback, String questionnaireId, CompletionListener command) {
        this.resolver = resolver;
        this.callback = callback;
        this.questionnaireId = questionnaireId;
        this.command = command;
    }

    @Override
    public void onComplete() {
        if (AppUtils.isNotEmpty(questionnaireId)) {
            // doubled quotes keep the value inside the quoted selection
            String selection = "Questionnaire.questionnaireID=\"" + questionnaireId.replace("\"", "\"\"") + "\"";
            new AsyncQuery(resolver, DealerProviderContract.QuestionnaireTable.CONTENT_URI,
                    DealerProviderContract.QuestionnaireTable.COLUMNS, selection, null,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            // Stays null when the cursor is null or has no rows, and that null is
                            // what gets reported.
                            Questionnaire response = null;
                            if (cursor != null) {
                                // Each row overwrites the one before, so if several rows match,
                                // the last row read is the one reported.
                                while (cursor.moveToNext()) {
                                    response = new Questionnaire(cursor);
                                }
                                cursor.close();
                            }
                            if (callback != null) {
                                callback.readCommandPerformed(response);
                            }
                        }
                    }, command).onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(null);
            }
        }
    }
}
