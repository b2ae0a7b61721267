/*
 * Loads every Content row marked as favorite and stored locally and passes the list to an
 * AsyncOperation callback as one step of a CompletionListener chain. onComplete always runs a
 * query built from fixed text through AsyncQuery against the content table URI. The result
 * listener reads each row into a Content. There is no skipped branch, so next is handed only to
 * AsyncQuery.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class FavoriteContentLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<Content>> callback;
    private final CompletionListener next;

    public FavoriteContentLoader(
            ContentResolver resolver,
            AsyncOperation<List<Content>> callback,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // The list is created per call and captured by the listener, which fills it when the
        // result arrives.
        final List<Content> favorites = new LinkedList<>();

        // Boolean.TRUE concatenates as true, giving Content.favorite='true' AND
        // Content.storedLocally='true'. Both columns are compared as text, the same form
        // ContentResourcesQuery binds with String.valueOf(true).
        String query =
                "Content.favorite=\'" +
                Boolean.TRUE +
                "\'" +
                " AND " +
                "Content.storedLocally=\'" +
                Boolean.TRUE +
                "\'";

        new AsyncQuery(
                        resolver,
                        DealerProviderContract.ContentTable.CONTENT_URI,
                        DealerProviderContract.ContentTable.COLUMNS,
                        query,
                        null,
                        new AsyncQuery.AsyncQueryListener() {
                            @Override
                            public void onSuccess(Cursor cursor) {
                                // Rows are appended in cursor order; with no matches, the callback
                                // gets an empty list.
                                while (cursor.moveToNext()) {
                                    Content content = new Content(cursor);
                                    favorites.add(content);
                                }
                                cursor.close();

                                if (callback != null) {
                                    callback.readCommandPerformed(favorites);
                                }
                            }
                        },
                        next)
                .onComplete();
    }
}
