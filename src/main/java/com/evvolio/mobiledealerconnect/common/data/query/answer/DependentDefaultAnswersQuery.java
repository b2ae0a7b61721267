/*
 * Loads every Answer whose question has a parent question and whose stored value equals that
 * question's default answer. The list is handed to the success callback when onComplete is called.
 */
package com.evvolio.mobiledealerconnect.common.data.query.answer;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.ArrayList;
import java.util.List;

public class DependentDefaultAnswersQuery implements CompletionListener {

    private final Context context;
    private final ProviderFacade.SuccessCallback<List<Answer>> callback;

    public DependentDefaultAnswersQuery(Context context, ProviderFacade.SuccessCallback<List<Answer>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // No bind arguments are needed because the filter only compares two columns with each
        // other.
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(" SELECT Answer.* FROM Answer " +
                "JOIN Question ON Question.databaseId=Answer.questionIdDb " +
                "WHERE Question.parentQuestion IS NOT NULL " +
                " AND Answer.answerValue = Question.defaultAnswer",
                null);

        // The callback gets null, not an empty list, when the helper returns no cursor. An empty
        // list means the query ran and matched nothing.
        List<Answer> answers = null;
        if (cursor != null) {
            answers = new ArrayList<>();
            while (cursor.moveToNext()) {
                answers.add(new Answer(cursor));
            }

            cursor.close();

        }
        if (callback != null) {
            callback.onSuccess(answers);
        }
    }
}
