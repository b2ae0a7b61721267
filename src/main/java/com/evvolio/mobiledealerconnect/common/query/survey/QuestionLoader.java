/*
 * Reads the questions that belong to one questionnaire section and hands them to the callback as a
 * list. Calling onComplete starts the work: with a non-empty section id it builds a quoted
 * selection and starts an AsyncQuery whose listener turns each cursor row into a Question, and
 * otherwise the callback gets null.
 */
package com.evvolio.mobiledealerconnect.common.query.survey;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<Question>> callback;
    private final String questionnaireSectionId;
    /**
     * Handed through to the AsyncQuery only; this class never calls it itself.
     */
    private final CompletionListener command;

    public QuestionLoader(ContentResolver resolver, AsyncOperation<List<Question>> callback, String questionnaireSectionId, CompletionListener command) {
        this.resolver = resolver;
        this.callback = callback;
        this.questionnaireSectionId = questionnaireSectionId;
        this.command = command;
    }

    @Override
    public void onComplete() {
        // An empty or missing id skips the query and reports null, whereas a query that matches no
        // rows reports an empty list.
        if (AppUtils.isNotEmpty(questionnaireSectionId)) {
            // doubled quotes keep the value inside the quoted selection
            String selection = "Question.questionnaireSection=\"" + questionnaireSectionId.replace("\"", "\"\"") + "\"";
            new AsyncQuery(resolver, DealerProviderContract.QuestionTable.CONTENT_URI,
                    DealerProviderContract.QuestionTable.COLUMNS, selection, null,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            List<Question> responses = new ArrayList<>();
                            // A null cursor is handled like a result with no rows: the callback
                            // still fires, with an empty list.
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    responses.add(new Question(cursor));
                                }
                                cursor.close();
                            }
                            if (callback != null) {
                                callback.readCommandPerformed(responses);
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
