/*
 * Loads the Content rows that belong to one special and passes them as a list to an AsyncOperation
 * callback within a CompletionListener chain. Unlike the join-based loaders, it queries the
 * content table URI directly with a selection on the Content.special column. It then turns each
 * returned row into a Content. Without a special or special id, the callback gets an empty list.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentBySpecialLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<Content>> callback;
    private final Special special;
    private final CompletionListener next;

    public ContentBySpecialLoader(
            ContentResolver resolver,
            AsyncOperation<List<Content>> callback,
            Special special,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.special = special;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // The list is created per call and filled by the listener, so each call delivers only its
        // own rows.
        final List<Content> contents = new LinkedList<>();
        // A missing special or special id returns an empty list without querying, and next is
        // invoked directly.
        if (special != null && special.getSpecialID() != null) {
            // The special id is converted with String.valueOf and quoted, so an id of 5 gives
            // Content.special='5'.
            String specialID =
                    "Content.special=" +
                    DatabaseUtils.sqlEscapeString(String.valueOf(special.getSpecialID()));
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.ContentTable.CONTENT_URI,
                            DealerProviderContract.ContentTable.COLUMNS,
                            specialID,
                            null,
                            new AsyncQuery.AsyncQueryListener() {
                                @Override
                                public void onSuccess(Cursor cursor) {
                                    // Rows are appended in cursor order, and the cursor is closed
                                    // before the list reaches the callback.
                                    while (cursor.moveToNext()) {
                                        Content content = new Content(cursor);
                                        contents.add(content);
                                    }
                                    cursor.close();

                                    if (callback != null) {
                                        callback.readCommandPerformed(contents);
                                    }
                                }
                            },
                            next)
                    .onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(contents);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
