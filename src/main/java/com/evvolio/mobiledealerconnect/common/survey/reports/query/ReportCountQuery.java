/*
 * Counts rows in the Report table, optionally limited to a set of statuses, and delivers the
 * number to a SuccessCallback when onComplete runs. One placeholder per status is appended to an
 * IN clause while the argument array is filled at the same index. The callback receives 0 when the
 * database returns no cursor.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

/**
 * Assists in querying report counts from the database.
 */
public class ReportCountQuery implements CompletionListener {
    private final Context context;
    /**
     * Null or empty means no status filter, so every report is counted.
     */
    private final List<Integer> statuses;
    private final ProviderFacade.SuccessCallback<Integer> callback;

    public ReportCountQuery(Context context, ProviderFacade.SuccessCallback<Integer> callback, List<Integer> statuses) {
        this.context = context;
        this.callback = callback;
        this.statuses = statuses;
    }

    @Override
    public void onComplete() {
        String projection = "SELECT COUNT(Report.id)"
                + " FROM Report";
        // Left null when there is no filter, so the query is run without bound arguments.
        String[] args = null;

        // For statuses [1, 4] this produces "SELECT COUNT(Report.id) FROM Report WHERE
        // Report.status IN (?,?)" with args ["1", "4"].
        if (AppUtils.hasElements(statuses)) {
            projection = projection + " WHERE Report.status IN (";
            args = new String[statuses.size()];
            for (int i = 0; i < statuses.size(); i++) {
                Integer status = statuses.get(i);
                if (i == 0) {
                    projection = projection + "?";
                } else {
                    projection = projection + ",?";
                }
                args[i] = String.valueOf(status);
            }
            projection = projection + ")";
        }

        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                projection, args);
        if (cursor != null) {
            // COUNT without GROUP BY returns a single row, so the first row holds the total in
            // column 0.
            cursor.moveToFirst();
            if (callback != null) {
                callback.onSuccess(cursor.getInt(0));
            }
            cursor.close();
        } else {
            // A missing cursor is reported as a count of 0 rather than null, so callers cannot
            // tell it apart from an empty table.
            if (callback != null) {
                callback.onSuccess(0);
            }
        }
    }
}
