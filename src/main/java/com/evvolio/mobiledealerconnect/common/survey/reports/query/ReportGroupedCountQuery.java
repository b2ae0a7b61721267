/*
 * Counts reports per reportType, limited to shown reports and optionally to given statuses and
 * report types, and hands the per-type counts to a SuccessCallback. The WHERE clause is assembled
 * in three stages that share one argument array and one running index, so the order of the stages
 * must match the order of the placeholders. Each result row becomes a SurveyReportGroupedCount.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Assists in querying report counts grouped by type from the database.
 */
public class ReportGroupedCountQuery implements CompletionListener {
    private final Context context;
    private final List<Integer> statuses;
    private final List<String> reportTypes;
    private final ProviderFacade.SuccessCallback<List<SurveyReportGroupedCount>> callback;

    public ReportGroupedCountQuery(Context context, ProviderFacade.SuccessCallback<List<SurveyReportGroupedCount>> callback,
                                   List<Integer> statuses, List<String> reportTypes) {
        this.context = context;
        this.callback = callback;
        this.statuses = statuses;
        this.reportTypes = reportTypes;
    }

    @Override
    public void onComplete() {
        String projection = "SELECT Report.reportType " + SurveyReportGroupedCount.DB_PROJECTION_REPORT_TYPE +
                ", COUNT(Report.reportType) " + SurveyReportGroupedCount.DB_PROJECTION_COUNT +
                " FROM Report";
        // Sized for every status, every type and one extra slot for the canBeShown value. For
        // example, statuses [2] and types ["A", "B"] need 1 + 2 + 1 = 4 slots.
        String[] args = new String[sizeOf(statuses) + sizeOf(reportTypes) + 1];
        // Next free argument slot, carried across all three stages so arguments line up with
        // placeholders in SQL order.
        int j = 0;

        // Status placeholders come first, so status arguments fill the lowest slots.
        if (AppUtils.hasElements(statuses)) {
            projection = projection + " WHERE Report.status IN (";
            for (int i = 0; i < statuses.size(); i++) {
                Integer status = statuses.get(i);
                if (i == 0) {
                    projection = projection + "?";
                } else {
                    projection = projection + ",?";
                }
                args[j] = String.valueOf(status);
                j++;
            }
            projection = projection + ")";
        }

        if (AppUtils.hasElements(reportTypes)) {
            // The joiner is chosen by checking whether the status stage already opened a WHERE
            // clause.
            if (projection.contains("WHERE")) {
                projection = projection + " AND ";
            } else {
                projection = projection + " WHERE ";
            }
            projection += "Report.reportType IN (";
            for (int i = 0; i < reportTypes.size(); i++) {
                String type = reportTypes.get(i);
                if (i == 0) {
                    projection = projection + "?";
                } else {
                    projection = projection + ",?";
                }
                args[j] = type;
                j++;
            }
            projection = projection + ")";
        }

        // This filter is added on every call, joined with AND or WHERE in the same way. For the
        // example above the query ends with "AND Report.canBeShown=? GROUP BY Report.reportType".
        projection = projection + (projection.contains("WHERE") ? " AND " : " WHERE ") + "Report.canBeShown=? " + " GROUP BY Report.reportType";
        // Fills the last slot, which sizeOf reserved with its +1. In the example, args become
        // ["2", "A", "B", "true"].
        args[j] = String.valueOf(true);


        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                projection, args);
        if (cursor != null) {
            List<SurveyReportGroupedCount> countList = new ArrayList<>();
            while (cursor.moveToNext()) {
                countList.add(new SurveyReportGroupedCount(cursor));
            }
            cursor.close();
            if (callback != null) {
                callback.onSuccess(countList);
            }
        } else {
            // Null signals that no cursor was returned, unlike an empty list, which means no shown
            // reports matched.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Treats a null list as zero elements so the argument array can be sized before the filters
     * are checked.
     */
    private int sizeOf(List<?> list) {
        return list != null ? list.size() : 0;
    }
}
