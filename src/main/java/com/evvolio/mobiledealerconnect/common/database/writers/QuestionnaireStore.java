/*
 * Maps one Questionnaire onto the Questionnaire table for a ProviderUpdate. The selection matches
 * questionnaireID against getQuestionnaireID(). buildValues writes that id together with the
 * timestamp, the report type and the report type id. Because the key value is also written into
 * its own column, the stored row keeps the key used to select it.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class QuestionnaireStore extends ProviderUpdate<Questionnaire> {
    public QuestionnaireStore(ContentResolver resolver, Questionnaire item, UpdateListener<Questionnaire> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // One ? placeholder, filled by position from the single-element array of
        // buildSelectionArgs.
        return CursorUtils.removePrefix("Questionnaire", "Questionnaire.questionnaireID" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        return new String[]{entity.getQuestionnaireID()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.QuestionnaireTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues questionValue = new ContentValues();
        ContentValues values = new ContentValues();
        // reportType and reportTypeId are written as two separate columns, both read from the
        // entity.
        values.put(DealerProviderContract.unwrap("Questionnaire.questionnaireID"), entity.getQuestionnaireID());
        values.put(DealerProviderContract.unwrap("Questionnaire.timestamp"), entity.getTimestamp());
        values.put(DealerProviderContract.unwrap("Questionnaire.reportType"), entity.getReportType());
        values.put(DealerProviderContract.unwrap("Questionnaire.reportTypeId"), entity.getReportTypeId());
        return values;
    }
}
