/*
 * Maps each QuestionPossibleAnswer to a row of label, value and question columns for the
 * QuestionPossibleAnswer table URI; BulkInsertCommand does the insert and the callbacks.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertQuestionPossibleAnswersCommand extends BulkInsertCommand<QuestionPossibleAnswer> {

    public InsertQuestionPossibleAnswersCommand(ContentResolver resolver, List<QuestionPossibleAnswer> possibleAnswers,
                                                ListCallback<QuestionPossibleAnswer> listener, CompletionListener next) {
        super(resolver, possibleAnswers, listener, next);
    }

    @Override
    protected void buildValues() {
        // Runs from the base constructor, so items is already filled. The array has one slot per
        // item, and an empty list gives an empty array.
        values = new ContentValues[items.size()];
        int i = 0;

        for (QuestionPossibleAnswer answer : items) {
            ContentValues value = new ContentValues();

            // Column keys are the contract names passed through DealerProviderContract.unwrap, as
            // in every insert command of this package.
            value.put(DealerProviderContract.unwrap("QuestionPossibleAnswer.label"), answer.getLabel());
            value.put(DealerProviderContract.unwrap("QuestionPossibleAnswer.value"), answer.getValue());
            value.put(DealerProviderContract.unwrap("QuestionPossibleAnswer.question"), answer.getQuestion());

            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.QuestionPossibleAnswerTable.CONTENT_URI;
    }
}
