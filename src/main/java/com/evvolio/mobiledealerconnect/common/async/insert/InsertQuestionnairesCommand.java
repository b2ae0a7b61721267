/*
 * Maps each Questionnaire to a row with its id, timestamp, report type and report type id, and
 * points BulkInsertCommand at the Questionnaire table URI; that class then does the insert.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertQuestionnairesCommand extends BulkInsertCommand<Questionnaire> {

    public InsertQuestionnairesCommand(ContentResolver resolver, List<Questionnaire> questionnaires,
                                       ListCallback<Questionnaire> listener, CompletionListener next) {
        super(resolver, questionnaires, listener, next);
    }

    @Override
    protected void buildValues() {
        // Runs inside the base constructor before getUri, so only items may be read here. An empty
        // list yields an empty array.
        values = new ContentValues[items.size()];
        int i = 0;

        for (Questionnaire questionnaire : items) {
            ContentValues value = new ContentValues();

            value.put(DealerProviderContract.unwrap("Questionnaire.questionnaireID"), questionnaire.getQuestionnaireID());
            value.put(DealerProviderContract.unwrap("Questionnaire.timestamp"), questionnaire.getTimestamp());
            value.put(DealerProviderContract.unwrap("Questionnaire.reportType"), questionnaire.getReportType());
            value.put(DealerProviderContract.unwrap("Questionnaire.reportTypeId"), questionnaire.getReportTypeId());

            // i advances only after its slot is filled, so values stays in step with the order of
            // items.
            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.QuestionnaireTable.CONTENT_URI;
    }
}
