/*
 * Writes a SurveyReport to the Report table through ProviderUpdate, selected by Report.id against
 * getReportID(). It fills the same fourteen columns as SurveyReportStore but leaves Report.status
 * out of the values. Those columns carry the report id, form and template ids, report type,
 * equipment and contact details. They also carry the submission date, the mandatory, read-only,
 * auto-notification and can-be-shown values, the visibility seconds and the position.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class SurveyReportLiteStore extends ProviderUpdate<SurveyReport> {
    public SurveyReportLiteStore(ContentResolver resolver, SurveyReport item, UpdateListener<SurveyReport> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // This is the same clause and argument as SurveyReportStore, so for a given report id both
        // classes target the same Report row.
        return CursorUtils.removePrefix("Survey", "Report.id" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // The report id is both the bound argument and the value written to the Report.id column.
        return new String[]{entity.getReportID()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.ReportTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Report.id"), entity.getReportID());
        values.put(DealerProviderContract.unwrap("Report.formID"), entity.getFormId());
        // reportTypeID is filled from getTemplateID() rather than from a report-type getter, and
        // equipment is filled from getToEquipment().
        values.put(DealerProviderContract.unwrap("Report.reportTypeID"), entity.getTemplateID());
        values.put(DealerProviderContract.unwrap("Report.reportType"), entity.getReportType());
        values.put(DealerProviderContract.unwrap("Report.equipment"), entity.getToEquipment());
        values.put(DealerProviderContract.unwrap("Report.contactPhone"), entity.getContactPhone());
        values.put(DealerProviderContract.unwrap("Report.contactName"), entity.getContactName());
        values.put(DealerProviderContract.unwrap("Report.submittedDate"), entity.getSubmittedDate());
        values.put(DealerProviderContract.unwrap("Report.mandatory"), entity.getMandatory());
        values.put(DealerProviderContract.unwrap("Report.readOnly"), entity.getReadOnly());
        values.put(DealerProviderContract.unwrap("Report.autonotification"), entity.getAutonotification());
        values.put(DealerProviderContract.unwrap("Report.canBeShown"), entity.getCanBeShown());
        values.put(DealerProviderContract.unwrap("Report.visibilitySeconds"), entity.getVisibilitySeconds());
        values.put(DealerProviderContract.unwrap("Report.position"), entity.getPosition());
        return values;
    }
}
