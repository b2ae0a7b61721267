/*
 * Shows one notification row per survey report. Each row's text is filled in asynchronously once
 * ProviderFacade loads the equipment that belongs to that report. getView records the bound report
 * in the row's holder, and the load callback writes the text, built from the equipment's serial
 * number in a string resource, only if that holder still shows the same report. The report list is
 * read by position and never modified here.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportNotificationAdapter extends BaseAdapter {

    // ----------------------------------------------------------------------
    // Private inner class
    // ----------------------------------------------------------------------
    class NotificationViewHolder {

        /**
         * Holds the text view that the asynchronous load writes into.
         */
        TextView reportText;
        /**
         * The report this row was last bound to, compared by identity in the load callback to drop
         * results meant for an earlier bind.
         */
        SurveyReport boundReport;
    }

    // ----------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------
    private Context context;
    /**
     * The list is kept as passed in, so getCount and getReport reflect it directly.
     */
    private List<SurveyReport> reports;
    /**
     * This layout is inflated for every new row and must contain text_notification_report.
     */
    private int layoutResId = AppResources.Layout.item_report_notification;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public ReportNotificationAdapter(Context context, List<SurveyReport> reports) {
        super();

        this.context = context;
        this.reports = reports;
    }

    // ----------------------------------------------------------------------
    // Implemented abstract methods
    // ----------------------------------------------------------------------

    @Override
    public int getCount() {
        // Row count equals the list size, and a null list makes this throw.
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return getReport(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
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
        NotificationViewHolder viewHolder;

        // The report is final so the anonymous callback below can compare it with the holder's
        // current report.
        final SurveyReport report = getReport(position);

        // Only new rows are inflated and given a holder. Recycled rows reuse the holder from their
        // tag.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            LayoutInflater mInflater = inflater;
            convertView = mInflater.inflate(layoutResId, parent, false);

            // Create the first viewHolder
            viewHolder = new NotificationViewHolder();

            // Get references
            viewHolder.reportText = (TextView) convertView.findViewById(AppResources.Id.text_notification_report);

            // set holder's tag
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        // A final alias of the holder lets the callback reach it. For a recycled row it is the
        // same holder that earlier callbacks may still target.
        final NotificationViewHolder holder = viewHolder;
        // Recording the report before starting the load makes any older pending callback for this
        // row fail the identity check.
        holder.boundReport = report;
        List<SurveyReport> singleReport = new ArrayList<SurveyReport>();
        // loadReportEquipment takes a list, so the single report is wrapped in a one-element list.
        singleReport.add(report);
        // A load starts on every bind, including for recycled rows; a slow earlier callback is
        // ignored when its row now shows another report.
        ProviderFacade.getInstance().loadReportEquipment(context, singleReport,
                new ProviderFacade.SuccessCallback() {

                    @Override
                    public void onSuccess(final Object object) {
                        // The provider delivers an untyped Object that is cast to a list of
                        // equipment, and the unchecked warning is suppressed for that cast.
                        @SuppressWarnings("unchecked") final List<Equipment> data = (List<Equipment>) object;
                        onEquipmentLoaded(data);
                    }

                    public void onEquipmentLoaded(List<Equipment> equipments) {
                        // The row has since been rebound to another report, so this result is
                        // discarded.
                        if (holder.boundReport != report) {
                            return;
                        }
                        // Only the first loaded equipment is used, and an empty result makes
                        // get(0) throw.
                        Equipment equipment = equipments.get(0);
                        String notificationText = StringUtils.getFormattedString(context,
                                AppResources.StringIds.notification_view_lbl_maintenance_row, equipment
                                        .getSerialNumber());

                        // Text is written only when the load succeeds, since only a success
                        // callback is supplied.
                        holder.reportText.setText(notificationText);
                    }
                });

        return convertView;
    }
}
