/*
 * Maps each QuestionnaireReportLabel to a row holding its report type, short name and long name
 * for the ReportLabel table URI; BulkInsertCommand performs the insert and reports back.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertQuestionnaireReportLabelsCommand extends BulkInsertCommand<QuestionnaireReportLabel> {

    public InsertQuestionnaireReportLabelsCommand(ContentResolver resolver, List<QuestionnaireReportLabel> reportLabels,
                                                  ListCallback<QuestionnaireReportLabel> listener, CompletionListener next) {
        super(resolver, reportLabels, listener, next);
    }

    @Override
    protected void buildValues() {
        // Called by the base constructor. The index i follows iteration order, so row n in values
        // comes from the n-th label of the copied list.
        values = new ContentValues[items.size()];
        int i = 0;

        for (QuestionnaireReportLabel questionnaireReportLabel : items) {
            ContentValues value = new ContentValues();

            // The key prefix is ReportLabel, the same table name as the URI returned by getUri,
            // not the model class name.
            value.put(DealerProviderContract.unwrap("ReportLabel.report_type"), questionnaireReportLabel.getReportType());
            value.put(DealerProviderContract.unwrap("ReportLabel.short_name"), questionnaireReportLabel.getShortName());
            value.put(DealerProviderContract.unwrap("ReportLabel.long_name"), questionnaireReportLabel.getLongName());


            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.ReportLabelTable.CONTENT_URI;
    }
}
