/*
 * Looks up one questionnaire by id and reports only its timestamp to the callback, as a Long. The
 * query uses the same table and selection as QuestionnaireLoader. The listener keeps the
 * questionnaire from the last row read, then turns its timestamp into a Long. An empty id, no
 * matching row or a null cursor each report null, so null means no timestamp was found.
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

public class QuestionnaireTimestampLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<Long> callback;
    private final String questionnaireId;
    /**
     * Handed to the AsyncQuery; this class never calls it.
     */
    private final CompletionListener command;

    public QuestionnaireTimestampLoader(ContentResolver resolver, AsyncOperation<Long> callback, String questionnaireId, CompletionListener command) {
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
                            Questionnaire response = null;
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    // If several rows match, the last one read supplies the
                                    // timestamp.
                                    response = new Questionnaire(cursor);
                                }
                                cursor.close();
                            }
                            // The timestamp is derived only when a callback exists, since nothing
                            // else uses it.
                            if (callback != null) {
                                // Starts as null so that the no-row case reports null rather than
                                // zero.
                                Long timestamp = null;
                                if (response != null) {
                                    // Long.valueOf turns the value into a Long, so a timestamp of
                                    // 1500 reaches the callback as Long 1500.
                                    timestamp = Long.valueOf(response.getTimestamp());
                                }
                                callback.readCommandPerformed(timestamp);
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
