package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Writes a full Report row for a survey report, matching it by report id.
 */
public class SurveyReportStore extends ProviderUpdate<SurveyReport> {
    public SurveyReportStore(ContentResolver resolver, SurveyReport item, UpdateListener<SurveyReport> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // Only the column part "Report.id" is matched; the "?" is bound to the report id.
        return CursorUtils.removePrefix("Survey", "Report.id" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // One argument, in the same order as the placeholder in buildSelection.
        return new String[]{entity.getReportID()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.ReportTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.columnName("Report.id"), entity.getReportID());
        values.put(DealerProviderContract.columnName("Report.formID"), entity.getFormId());
        // The template id is stored in the reportTypeID column.
        values.put(DealerProviderContract.columnName("Report.reportTypeID"), entity.getTemplateID());
        values.put(DealerProviderContract.columnName("Report.reportType"), entity.getReportType());
        // This writer includes status; SurveyReportLiteStore writes the same columns except this
        // one.
        values.put(DealerProviderContract.columnName("Report.status"), entity.getStatus());
        // Equipment comes from getToEquipment and is stored as the value that getter returns.
        values.put(DealerProviderContract.columnName("Report.equipment"), entity.getToEquipment());
        values.put(DealerProviderContract.columnName("Report.contactPhone"), entity.getContactPhone());
        values.put(DealerProviderContract.columnName("Report.contactName"), entity.getContactName());
        values.put(DealerProviderContract.columnName("Report.submittedDate"), entity.getSubmittedDate());
        values.put(DealerProviderContract.columnName("Report.mandatory"), entity.getMandatory());
        values.put(DealerProviderContract.columnName("Report.readOnly"), entity.getReadOnly());
        values.put(DealerProviderContract.columnName("Report.autonotification"), entity.getAutonotification());
        values.put(DealerProviderContract.columnName("Report.canBeShown"), entity.getCanBeShown());
        values.put(DealerProviderContract.columnName("Report.visibilitySeconds"), entity.getVisibilitySeconds());
        values.put(DealerProviderContract.columnName("Report.position"), entity.getPosition());
        return values;
    }
}
