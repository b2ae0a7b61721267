/*
 * Reads the possible answers stored for one question and hands them to the callback as a list. The
 * load begins when onComplete is called. A non-empty question id leads to an AsyncQuery filtered
 * on that id, whose listener builds one QuestionPossibleAnswer per cursor row and closes the
 * cursor before reporting. An empty or missing id reports null without querying.
 */
package com.evvolio.mobiledealerconnect.common.query.survey;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPossibleAnswerLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<QuestionPossibleAnswer>> callback;
    private final String question;
    /**
     * Passed to the AsyncQuery unchanged; nothing here calls it.
     */
    private final CompletionListener command;

    public QuestionPossibleAnswerLoader(ContentResolver resolver, AsyncOperation<List<QuestionPossibleAnswer>> callback, String question, CompletionListener command) {
        this.resolver = resolver;
        this.callback = callback;
        this.question = question;
        this.command = command;
    }

    @Override
    public void onComplete() {
        if (AppUtils.isNotEmpty(question)) {
            // doubled quotes keep the value inside the quoted selection
            String selection = "QuestionPossibleAnswer.question=\"" + question.replace("\"", "\"\"") + "\"";
            new AsyncQuery(resolver, DealerProviderContract.QuestionPossibleAnswerTable.CONTENT_URI,
                    DealerProviderContract.QuestionPossibleAnswerTable.COLUMNS, selection, null,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            // Built fresh for each result, so an empty or null cursor still
                            // reports a non-null empty list, unlike the null sent when the id is
                            // empty.
                            List<QuestionPossibleAnswer> responses = new ArrayList<>();
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    responses.add(new QuestionPossibleAnswer(cursor));
                                }
                                cursor.close();
                            }
                            if (callback != null) {
                                callback.readCommandPerformed(responses);
                            }
                        }
                    }, command).onComplete();
        } else {
            // Guarded like the success path, so a loader built without a callback does nothing
            // here.
            if (callback != null) {
                callback.readCommandPerformed(null);
            }
        }
    }
}
