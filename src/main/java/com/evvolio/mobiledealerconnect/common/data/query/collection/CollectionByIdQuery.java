/*
 * Fetches the Collection row with a given id when onComplete is called. It passes that Collection,
 * or null when no row or no cursor is found, to an AsyncOperation.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

public class CollectionByIdQuery implements CompletionListener {

    private final AsyncOperation<Collection> callback;
    private final Context context;
    private final String collectionId;

    public CollectionByIdQuery(Context context, AsyncOperation<Collection> callback, String collectionId) {

        this.callback = callback;
        this.collectionId = collectionId;
        this.context = context;
    }

    @Override
    public void onComplete() {
        String queryString = " SELECT Collection.*  FROM Collection " +
                "WHERE Collection.id=?";
        Cursor cursor = ProfileDatabaseHelper.getInstance(context)
                .queryLogged(queryString, new String[]{collectionId});
        Collection collection = null;
        if (cursor != null) {
            // Each row replaces the previous one, so if the id matched several rows the last one
            // read wins.
            while (cursor.moveToNext()) {
                collection = new Collection(cursor);
            }
            cursor.close();
        }

        // A missing cursor and an empty result both arrive here as null through the same call.
        if (callback != null) {
            callback.readCommandPerformed(collection);
        }
    }
}
