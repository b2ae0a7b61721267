/*
 * Reads the reports of one equipment from the Report table when onComplete runs and passes them to
 * an AsyncOperation callback. The SQL text and its argument array are built side by side, so the
 * optional visibility filter adds both a placeholder and a second argument. Rows come back ordered
 * by Report.position and become one SurveyReport each. The callback gets null when the equipment
 * is empty or no cursor is returned.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Assists in querying the reports of an equipment from the database.
 */
public class EquipmentReportQuery implements CompletionListener {
    /**
     * Used only to obtain the ProfileDatabaseHelper instance.
     */
    private final Context context;
    /**
     * May be null, in which case the query still runs but its result is dropped.
     */
    private final AsyncOperation<List<SurveyReport>> callback;
    private final String equipment;
    /**
     * When false, no canBeShown condition is added, so shown and hidden rows are both returned.
     */
    private final boolean canBeShown;

    public EquipmentReportQuery(Context context, AsyncOperation<List<SurveyReport>> callback, String equipment, boolean canBeShown) {
        this.context = context;
        this.callback = callback;
        this.equipment = equipment;
        this.canBeShown = canBeShown;
    }

    @Override
    public void onComplete() {
        // An empty equipment skips the database entirely and reports null.
        if (AppUtils.isNotEmpty(equipment)) {
            String projection = "SELECT * FROM Report"
                    + " WHERE Report.equipment=? ";
            // Tracks the placeholder count so the argument array matches the SQL, for example 2
            // for "equipment=? AND canBeShown=?".
            int whereArgsSize = 1;
            if (canBeShown) {
                projection += " AND Report.canBeShown=?";
                whereArgsSize = 2;
            }
            projection += " ORDER BY Report.position";
            String[] args = new String[whereArgsSize];
            args[0] = equipment;
            if (canBeShown) {
                // Fills the second placeholder with the string "true"; index 1 exists only because
                // whereArgsSize was raised in the same condition.
                args[1] = String.valueOf(true);
            }
            Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                    projection, args);
            // Stays null when no cursor is returned, so callers must tell a null result (query
            // failed) from an empty list (no matching rows).
            List<SurveyReport> reportList = null;
            if (cursor != null) {
                reportList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    reportList.add(new SurveyReport(cursor));
                }
                cursor.close();
            }
            if (callback != null) {
                callback.readCommandPerformed(reportList);
            }
        } else if (callback != null) {
            callback.readCommandPerformed(null);
        }
    }
}
