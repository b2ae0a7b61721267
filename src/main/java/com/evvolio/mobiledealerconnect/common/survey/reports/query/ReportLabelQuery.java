/*
 * Synchronously loads every row of the ReportLabel table as QuestionnaireReportLabel objects and
 * returns them directly instead of through a callback.
 */
package com.evvolio.mobiledealerconnect.common.survey.reports.query;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Assists in querying report labels from the database.
 */
public class ReportLabelQuery {
    private Context context;

    public ReportLabelQuery(Context context) {
        this.context = context;
    }

    /**
     * Always returns a list: it stays empty when the query matches nothing or no cursor is
     * returned. The rows are unfiltered, in whatever order the database yields them.
     */
    public List<QuestionnaireReportLabel> getReportLabels() {
        List<QuestionnaireReportLabel> labelList = new ArrayList<>();
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                " SELECT * FROM ReportLabel", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                labelList.add(new QuestionnaireReportLabel(cursor));
            }
            cursor.close();
        }
        return labelList;
    }
}
