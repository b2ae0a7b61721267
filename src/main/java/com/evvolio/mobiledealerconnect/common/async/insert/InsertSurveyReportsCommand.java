/*
 * Maps each SurveyReport to a row of fifteen columns for the Report table URI. The columns run
 * from its ids, type, status, submission date and contact details to its equipment, its mandatory,
 * read-only and can-be-shown flags, its visibility time and its position. A missing
 * autonotification value is written as false. BulkInsertCommand runs the insert and the callbacks.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertSurveyReportsCommand extends BulkInsertCommand<SurveyReport> {

    public InsertSurveyReportsCommand(ContentResolver resolver, List<SurveyReport> surveyReports,
                                      ListCallback<SurveyReport> listener, CompletionListener next) {
        super(resolver, surveyReports, listener, next);
    }

    @Override
    protected void buildValues() {
        // Called from the base constructor. Each report fills one slot at index i.
        values = new ContentValues[items.size()];
        int i = 0;

        for (SurveyReport report : items) {
            ContentValues value = new ContentValues();

            // The id key takes getReportID, and reportTypeID takes getTemplateID, so column names
            // and getter names do not match here.
            value.put(DealerProviderContract.unwrap("Report.id"), report.getReportID());
            value.put(DealerProviderContract.unwrap("Report.formID"), report.getFormId());
            value.put(DealerProviderContract.unwrap("Report.reportTypeID"), report.getTemplateID());
            value.put(DealerProviderContract.unwrap("Report.reportType"), report.getReportType());
            value.put(DealerProviderContract.unwrap("Report.status"), report.getStatus());
            value.put(DealerProviderContract.unwrap("Report.submittedDate"), report.getSubmittedDate());
            value.put(DealerProviderContract.unwrap("Report.contactPhone"), report.getContactPhone());
            value.put(DealerProviderContract.unwrap("Report.contactName"), report.getContactName());
            value.put(DealerProviderContract.unwrap("Report.equipment"), report.getToEquipment());
            value.put(DealerProviderContract.unwrap("Report.mandatory"), report.getMandatory());
            value.put(DealerProviderContract.unwrap("Report.readOnly"), report.getReadOnly());
            value.put(DealerProviderContract.unwrap("Report.canBeShown"), report.getCanBeShown());
            value.put(DealerProviderContract.unwrap("Report.visibilitySeconds"), report.getVisibilitySeconds());
            value.put(DealerProviderContract.unwrap("Report.position"), report.getPosition());

            // getAutonotification can return null, and unboxing null would throw, so null is
            // mapped to false. For example, null gives false and TRUE gives true.
            boolean autonotification = report.getAutonotification() != null ? report.getAutonotification() : false;
            value.put(DealerProviderContract.unwrap("Report.autonotification"), autonotification);

            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.ReportTable.CONTENT_URI;
    }
}
