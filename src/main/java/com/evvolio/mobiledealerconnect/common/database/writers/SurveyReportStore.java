/*
 * Writes a SurveyReport to the Report table through ProviderUpdate, keyed by Report.id against
 * getReportID(). It writes fifteen columns: the fourteen that SurveyReportLiteStore writes, plus
 * Report.status. The two classes share the same URI, selection and argument, and differ only in
 * whether status is part of the values.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class SurveyReportStore extends ProviderUpdate<SurveyReport> {
    public SurveyReportStore(ContentResolver resolver, SurveyReport item, UpdateListener<SurveyReport> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        return CursorUtils.removePrefix("Survey", "Report.id" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // The report id serves as both the bound argument and the value of the Report.id column,
        // so the written row keeps its key.
        return new String[]{entity.getReportID()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.ReportTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Report.id"), entity.getReportID());
        values.put(DealerProviderContract.unwrap("Report.formID"), entity.getFormId());
        // As in SurveyReportLiteStore, the reportTypeID column takes getTemplateID() and equipment
        // takes getToEquipment().
        values.put(DealerProviderContract.unwrap("Report.reportTypeID"), entity.getTemplateID());
        values.put(DealerProviderContract.unwrap("Report.reportType"), entity.getReportType());
        // status is the one column this class writes that SurveyReportLiteStore does not.
        values.put(DealerProviderContract.unwrap("Report.status"), entity.getStatus());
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
