/*
 * Loads every row of the Equipment table when run as a completion step and hands the resulting
 * list to the callback. The query runs synchronously inside onComplete, and the callback receives
 * a list, which is empty when the table has no rows, or null when the database helper returns no
 * cursor.
 */
package com.evvolio.mobiledealerconnect.common.query.equipment;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This command will retrieve all availabe {@link Equipment} objects for the given context.
 *
 */
public class AllEquipmentLoader implements CompletionListener {
    private final Context context;
    private final AsyncOperation<List<Equipment>> callback;

    public AllEquipmentLoader(Context context,
                           AsyncOperation<List<Equipment>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        String query = "SELECT Equipment.* " +
                "FROM Equipment";
        // No selection arguments are passed because the query has no placeholders.
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, null);
        if(cursor!=null){
            List<Equipment> list = new ArrayList<>();
            while(cursor.moveToNext()){
                list.add(new Equipment(cursor));
            }
            // The cursor is closed before the callback fires, so the callback only gets the built
            // list.
            cursor.close();
            if(callback!=null){
                callback.readCommandPerformed(list);
            }
        }else {
            if(callback !=null){
                callback.readCommandPerformed(null);
            }
        }
    }
}
