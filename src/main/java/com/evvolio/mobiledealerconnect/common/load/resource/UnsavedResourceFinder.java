/*
 * Finds resources that are flagged as stored locally but have no usable local path. It runs a raw
 * SQL query through the shared ProfileDatabaseHelper instance and builds one Resource per row.
 */
package com.evvolio.mobiledealerconnect.common.load.resource;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class UnsavedResourceFinder {

    private final Context context;

    public UnsavedResourceFinder(Context context) {
        this.context = context;
    }

    public List<Resource> findUnsavedResources() {
        // A localPath that is NULL and one that is zero-length both count as unsaved; the flag is
        // matched against the text that String.valueOf(true) produces below.
        String query = " SELECT Resource.* "
                + " FROM Resource"
                + " WHERE Resource.storedLocally=? "
                + " AND (Resource.localPath IS NULL "
                + " OR LENGTH(Resource.localPath)=0)";
        String[] args = {String.valueOf(true)};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, args);
        // Returns null, not an empty list, when the cursor is null or has no rows, so callers must
        // check for null.
        List<Resource> resources = null;
        if(cursor != null && cursor.getCount() > 0) {
            resources = new ArrayList<>();
            while (cursor.moveToNext()) {
                Resource resource = new Resource(cursor);
                resources.add(resource);
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return resources;
    }

}
