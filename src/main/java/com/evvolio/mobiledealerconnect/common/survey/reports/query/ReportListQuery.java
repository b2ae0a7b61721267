/*
 * Lists reports from the Report table, optionally filtered by statuses and report types, and
 * passes them to a SuccessCallback when onComplete runs. Both filters write into one argument
 * array through a shared index, status placeholders first and type placeholders after, matching
 * their order in the SQL. Unlike the grouped count, no canBeShown condition or ORDER BY is added,
 * so hidden reports are included and the row order is left to the database.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Assists in querying report lists from the database.
 */
public class ReportListQuery implements CompletionListener {
    /**
     * Null or empty means no type filter.
     */
    private final List<String> reportTypes;
    private final Context context;
    private final ProviderFacade.SuccessCallback<List<SurveyReport>> callback;
    /**
     * Null or empty means no status filter.
     */
    private final List<Integer> statuses;

    public ReportListQuery(Context context, ProviderFacade.SuccessCallback<List<SurveyReport>> callback, List<Integer> statuses,
                           List<String> reportTypes) {
        this.context = context;
        this.callback = callback;
        this.statuses = statuses;
        this.reportTypes = reportTypes;
    }

    /**
     * Counts null as zero so the array below can be sized without separate null checks.
     */
    private int sizeOf(List<?> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onComplete() {
        String projection = "SELECT Report.* " + " FROM Report";
        // Exactly one slot per placeholder. With no filters it is a zero-length array rather than
        // null.
        String[] args = new String[sizeOf(statuses) + sizeOf(reportTypes)];
        // Next slot to fill, shared by both filter loops.
        int j = 0;

        // For statuses [1] and types ["X"] the result is "... WHERE Report.status IN (?) AND
        // Report.reportType IN (?)" with args ["1", "X"].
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
            // Uses AND only if the status stage already started a WHERE clause; otherwise this
            // stage opens it.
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

        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                projection, args);
        if (cursor != null) {
            List<SurveyReport> reportList = new ArrayList<>();
            while (cursor.moveToNext()) {
                reportList.add(new SurveyReport(cursor));
            }
            cursor.close();
            if (callback != null) {
                callback.onSuccess(reportList);
            }
        } else {
            // Null tells the caller the query produced no cursor, as opposed to an empty list for
            // no matches.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }
}
