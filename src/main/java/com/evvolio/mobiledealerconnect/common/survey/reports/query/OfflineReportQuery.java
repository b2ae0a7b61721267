/*
 * Lists every report whose status is STATUS_OFFLINE_SUBMITTED, oldest submittedDate first, and
 * passes them to an AsyncOperation callback when onComplete runs. The single status value is bound
 * as a string argument, and each row becomes a SurveyReport. A missing cursor yields null instead
 * of a list.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Assists in querying offline submitted reports from the database.
 */
public class OfflineReportQuery implements CompletionListener {
    private final Context context;
    private final AsyncOperation<List<SurveyReport>> callback;

    public OfflineReportQuery(Context context, AsyncOperation<List<SurveyReport>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // The status is compared through a placeholder, so the constant is converted to text in
        // the argument array below.
        String projection = " SELECT Report.*"
                + " FROM Report"
                + " WHERE Report.status=? "
                + " ORDER BY Report.submittedDate";
        String[] args = new String[]{String.valueOf(SurveyReport.STATUS_OFFLINE_SUBMITTED)};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(projection, args);
        // The cursor is closed after every row has been read and before the callback fires, so the
        // callback never sees an open cursor.
        if (cursor != null) {
            List<SurveyReport> reportList = new ArrayList<>();
            while (cursor.moveToNext()) {
                reportList.add(new SurveyReport(cursor));
            }
            cursor.close();
            if (callback != null) {
                callback.readCommandPerformed(reportList);
            }
        } else {
            // Null here means the query produced no cursor, which is distinct from an empty list
            // of matching rows.
            if (callback != null) {
                callback.readCommandPerformed(null);
            }
        }
    }
}
