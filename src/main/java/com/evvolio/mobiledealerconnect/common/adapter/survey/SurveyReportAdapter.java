/*
 * Abstract adapter listing survey reports, each row showing a status icon, a report type
 * description and the submitted date. getView caches the row's views in a ReportViewHolder kept in
 * the row tag and rebinds all three on each call. getStatusIcon maps the report status to a
 * drawable. Only submitted reports make their icon clickable, which calls the subclass's
 * openReport with the report type and form id.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.List;

public abstract class SurveyReportAdapter extends BaseAdapter {

    // ----------------------------------------------------------------------
    // Private inner class
    // ----------------------------------------------------------------------
    private class ReportViewHolder {

        /**
         * Shows the drawable from getStatusIcon, and is also the tap target for submitted reports.
         */
        ImageView statusIcon;
        TextView reportTypeText;
        TextView submittedDateText;

    }


    // ----------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------
    private Context context;
    private List<SurveyReport> reports;
    /**
     * Inflated for each new row, and must contain img_status, text_report_type and
     * text_submitted_date.
     */
    private int layoutResId = AppResources.Layout.item_equipment_detail_report;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public SurveyReportAdapter(Context context, List<SurveyReport> reports) {
        super();

        this.context = context;
        this.reports = reports;
    }

    // ----------------------------------------------------------------------
    // Implemented abstract methods
    // ----------------------------------------------------------------------
    @Override
    public int getCount() {
        // Row count is the list size, and the list is kept as passed to the constructor.
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return getReport(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify reports.
        return 0;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------
    public SurveyReport getReport(int position) {
        return reports.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resources
        View row = convertView;
        ReportViewHolder viewHolder;

        // Status, type and form id are read up front as finals so the click listener below
        // captures this row's values.
        SurveyReport report = getReport(position);
        final int status = report.getStatus();
        final String reportType = report.getReportType();
        final String formId = report.getFormId();

        // A holder is created only for newly inflated rows. A recycled row already has its holder
        // in the tag.
        if (null == convertView) {

            row = LayoutInflater.from(context).inflate(layoutResId, parent, false);

            // Create the first viewHolder
            viewHolder = new ReportViewHolder();

            // Get references
            viewHolder.statusIcon = (ImageView) row.findViewById(AppResources.Id.img_status);
            viewHolder.reportTypeText = (TextView) row.findViewById(AppResources.Id.text_report_type);
            viewHolder.submittedDateText = (TextView) row.findViewById(AppResources.Id.text_submitted_date);
            // set holder's tag
            row.setTag(viewHolder);
        } else {

            viewHolder = (ReportViewHolder) convertView.getTag();
        }

        // Set report's status
        viewHolder.statusIcon.setImageResource(getStatusIcon(report));
        // The type code is turned into readable text by SurveyReport.getReportDescription.
        viewHolder.reportTypeText.setText(SurveyReport.getReportDescription(
                report.getReportType(), context));
        viewHolder.submittedDateText.setText(report.getSubmittedDateString(context));

        // Rows that are not submitted get a null listener, which also clears a listener left on a
        // recycled icon.
        viewHolder.statusIcon.setOnClickListener(status == SurveyReport.STATUS_SUBMITTED ? new View
                .OnClickListener() {

            @Override
            public void onClick(View submittedReport) {

                // Passes the type before the form id, the order that the abstract openReport
                // declares.
                openReport(reportType, formId);
            }
        } : null);

        return row;
    }

    // ----------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------
    private int getStatusIcon(SurveyReport report) {

        // Any status not matched below leaves the icon at 0.
        int icon = 0;

        // A server draft and a local draft both show the in-progress icon.
        if (report.getStatus() == SurveyReport.STATUS_DRAFT ||
                report.getStatus() == SurveyReport.STATUS_LOCALDRAFT) {

            icon = AppResources.DrawableRes.ico_inprogres_grid;
        } else if (report.getStatus() == SurveyReport.STATUS_NEW) {

            icon = AppResources.DrawableRes.ico_new_grid;
        } else if (report.getStatus() == SurveyReport.STATUS_SUBMITTED) {

            // This is the only status whose icon getView makes clickable.
            icon = AppResources.DrawableRes.ico_share_grid;
        } else if (report.getStatus() == SurveyReport.STATUS_OFFLINE_SUBMITTED) {

            icon = AppResources.DrawableRes.ico_offline_submit;
        }

        return icon;
    }

    /**
     * Subclasses open a submitted report from its type and form id.
     */
    protected abstract void openReport(String reportType, String formId);
}
