/*
 * Synchronously lists the Documents flagged as stored locally whose localPath is null or empty,
 * using a raw query through ProfileDatabaseHelper.
 */
package com.evvolio.mobiledealerconnect.common.documentloading;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class UnpathedDocumentsQuery {
    private final Context context;

    public UnpathedDocumentsQuery(final Context context) {
        this.context = context;
    }

    public List<Document> loadDocumentsWithoutLocalPath() {
        List<Document> ret = null;

        // storedLocally is compared with the text "true", the value of String.valueOf(true) bound
        // below.
        final String whereClause = " SELECT Document.*  FROM Document WHERE Document.storedLocally=?  AND (Document.localPath IS NULL  OR LENGTH(Document.localPath)=0)";
        final Cursor cursor = ProfileDatabaseHelper.getInstance(this.context).queryLogged(whereClause, new String[]{String.valueOf(true)});

        // With no rows, or no cursor, the method returns null rather than an empty list, so
        // callers must check for null.
        if(cursor != null && cursor.getCount() > 0) {
            ret = new ArrayList<>();

            while(cursor.moveToNext()) {
                ret.add(new Document(cursor));
            }

        }

        if(cursor != null) {
            cursor.close();
        }

        return ret;
    }
}
