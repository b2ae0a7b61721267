/*
 * Lists the sections of one questionnaire and hands them to the callback. onComplete matches
 * QuestionnaireSection.questionnaire against the given id through an AsyncQuery. The listener
 * builds one QuestionnaireSection per cursor row, closes the cursor and reports the list. With an
 * empty or missing id no query is made and the callback receives null.
 */
package com.evvolio.mobiledealerconnect.common.query.survey;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireSectionLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<QuestionnaireSection>> callback;
    /**
     * Holds the id of the parent questionnaire, not of a section; it is compared against the
     * section's questionnaire column.
     */
    private final String questionnaireId;
    /**
     * Passed on to the AsyncQuery; nothing in this class calls it.
     */
    private final CompletionListener command;

    public QuestionnaireSectionLoader(ContentResolver resolver, AsyncOperation<List<QuestionnaireSection>> callback, String questionnaireId, CompletionListener command) {
        this.resolver = resolver;
        this.callback = callback;
        this.questionnaireId = questionnaireId;
        this.command = command;
    }

    @Override
    public void onComplete() {
        if (AppUtils.isNotEmpty(questionnaireId)) {
            // doubled quotes keep the value inside the quoted selection
            String selection = "QuestionnaireSection.questionnaire=\"" + questionnaireId.replace("\"", "\"\"") + "\"";
            new AsyncQuery(resolver, DealerProviderContract.QuestionnaireSectionTable.CONTENT_URI,
                    DealerProviderContract.QuestionnaireSectionTable.COLUMNS, selection, null,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            // Starts empty, so a null cursor or one with no rows reports an empty
                            // list rather than null.
                            List<QuestionnaireSection> responses = new ArrayList<>();
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    responses.add(new QuestionnaireSection(cursor));
                                }
                                cursor.close();
                            }
                            if (callback != null) {
                                callback.readCommandPerformed(responses);
                            }
                        }
                    }, command).onComplete();
        } else {
            // Reached only for an empty or missing id; null here tells that case apart from a
            // query that found no sections.
            if (callback != null) {
                callback.readCommandPerformed(null);
            }
        }
    }
}
