/*
 * Resolves the Special attached to a content item by reading its full row from the special table,
 * then reports it to an AsyncOperation callback within a CompletionListener chain. onComplete
 * starts an AsyncQuery when the content carries a special id. Without one, it reports null and
 * calls the delegate itself. When a query runs, the delegate is passed to it rather than called
 * here.
 */
package com.evvolio.mobiledealerconnect.common.load.special;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class ContentSpecialLoader implements CompletionListener {

    private final AsyncOperation<Special> callback;
    private final ContentResolver resolver;
    private final Content content;
    private final CompletionListener delegate;

    public ContentSpecialLoader(ContentResolver resolver, AsyncOperation<Special> callback, Content content, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.content = content;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        Special result = null;
        // The query needs the content, its special and that special's id to be non-null; a special
        // without an id reports null.
        if (content != null && content.getSpecial() != null && content.getSpecial().getSpecialID() != null) {
            String selection = "Special.specialID=?";
            String[] selectionArgs = {String.valueOf(content.getSpecial().getSpecialID())};
            AsyncQuery query = new AsyncQuery(resolver, DealerProviderContract.SpecialTable.CONTENT_URI, DealerProviderContract.SpecialTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    Special result = null;
                    // If several rows match, the last one read is the one reported; no rows leaves
                    // result null.
                    while (cursor.moveToNext()) {
                        result = new Special(cursor);
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(result);
                    }
                }
            }, delegate);
            // This only starts the query; the callback fires later from onSuccess.
            query.onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(result);
            }
            // With no AsyncQuery to pass the delegate to, the chain continues from here.
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }
}
