/*
 * Deletes reports in the submitted status that reference any item in a list of equipment, matched
 * by vehicle number, going through the profile database helper instead of a ContentResolver. It
 * builds one parameterised DELETE and derives a COUNT query from the same text to measure how many
 * rows match. It then runs the DELETE and reports that earlier count. It holds no next step, and
 * empty input reports 0 rather than the -1 used by the sibling commands.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteSubmittedReportsByEquipment implements CompletionListener {

    private final Context context;
    private final List<Equipment> equipment;
    private final DeleteResultCallback callback;

    public DeleteSubmittedReportsByEquipment(Context context, List<Equipment> equipment, DeleteResultCallback callback) {
        this.context = context;
        this.equipment = equipment;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        if (AppUtils.hasElements(equipment)) {
            // Two equipment items give DELETE FROM Report WHERE Report.status IN (?, ?) AND
            // Report.equipment IN (?, ? ), bound to four arguments.
            StringBuilder query = new StringBuilder("DELETE FROM Report");

            query.append(" WHERE Report.status IN (?, ?)");

            query.append(" AND Report.equipment");
            query.append(" IN (");

            String status = String.valueOf(SurveyReport.STATUS_SUBMITTED);
            // The first two slots both hold the submitted status, one for each status placeholder.
            // The vehicle numbers follow from index 2, so the array length is the item count plus
            // 2.
            String[] selectionArgs = new String[equipment.size() + 2];
            selectionArgs[0] = status;
            selectionArgs[1] = status;

            for(int i = 0; i < equipment.size(); i++) {
                query.append("?");
                selectionArgs[i + 2] = equipment.get(i).getVehicleNumber();
                // The last item closes the list with a parenthesis instead of adding a comma
                // separator.
                if(i != equipment.size() - 1) {
                    query.append(", ");
                }
                else {
                    query.append(" )");
                }
            }

            String selection = query.toString();

            // The matching rows are counted first; the statement then runs through the helper's raw query
            int deleted = 0;
            // Removing the leading DELETE leaves the FROM and WHERE text, so the count query
            // becomes SELECT COUNT(*) FROM Report WHERE ... with the same arguments. It therefore
            // counts the rows the delete targets.
            Cursor countCursor = ProfileDatabaseHelper.getInstance(context).queryLogged("SELECT COUNT(*)" + selection.substring("DELETE".length()), selectionArgs);
            if(countCursor != null) {
                if(countCursor.moveToFirst()) {
                    deleted = countCursor.getInt(0);
                }
                countCursor.close();
            }

            Cursor resultCursor = ProfileDatabaseHelper.getInstance(context).queryLogged(selection, selectionArgs);

            if(resultCursor != null) {
                resultCursor.getCount();
                // The number reported is the count taken before the statement ran, not anything
                // read from this cursor.
                callback.onDeleted(deleted);
                resultCursor.close();
            }
            else {
                // If the helper returns no cursor, the callback receives 0.
                callback.onDeleted(0);
            }
        }
        else {
            // For an empty equipment list no query runs and the callback receives 0.
            callback.onDeleted(0);
        }
    }
}
