/*
 * Reads the Pip rows for one equipment id from the profile database and turns each into a Pip.
 * load runs query on a new background thread and passes the result to an AsyncOperation callback
 * on that same thread. query can also be called directly, and it then blocks the calling thread.
 * The result is null when the database returns no cursor, and an empty list when no rows match.
 */
package com.evvolio.mobiledealerconnect.common.query.pip;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class PipLoader {

    private final Context context;
    private final String equipmentId;

    public PipLoader(Context context, String equipmentId) {
        this.context = context;
        this.equipmentId = equipmentId;
    }

    /**
     * The listener runs on the new thread, not the caller's, so any UI work in it must be moved to
     * the main thread.
     */
    public void load(final AsyncOperation<List<Pip>> listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Pip> pips = query();
                if (listener != null) {
                    listener.readCommandPerformed(pips);
                }
            }
        });
        // Returns right away; the caller is not told when the thread finishes except through the
        // listener.
        thread.start();
    }

    public List<Pip> query() {
        List<Pip> pips = null;
        // The equipment id is bound to the ? placeholder, so its value is passed as a parameter
        // rather than spliced into the SQL.
        String selectionArgs[] = {equipmentId};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged("SELECT Pip.*  FROM Pip WHERE " +
                "Pip.equipment=?", selectionArgs);
        // A null cursor leaves pips null, which tells the caller that no cursor came back, as
        // opposed to no matching rows.
        if (cursor != null) {
            pips = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Each Pip is built straight from the current row, which is why every column is
                // selected.
                Pip pip = new Pip(cursor);
                pips.add(pip);
            }
            cursor.close();
        }

        return pips;
    }
}
