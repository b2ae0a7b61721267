/*
 * Base for loaders that fetch a single Content row from the content table as one step of a
 * CompletionListener chain. Subclasses supply only buildSelection. onComplete calls it once, runs
 * the selection through AsyncQuery with the content table URI and columns, and passes one Content
 * to the AsyncOperation callback. A null selection means there is nothing to match, so the
 * callback receives null without a query being run.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public abstract class ContentLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<Content> callback;
    private final CompletionListener next;

    /**
     * Returns a WHERE clause without the WHERE keyword, or null when the subclass lacks the value
     * to match. It is called once per onComplete.
     */
    public abstract String buildSelection();

    public ContentLoader(
            ContentResolver resolver, AsyncOperation<Content> callback, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
    }

    @Override
    public void onComplete() {
        String query = buildSelection();

        // With a null selection no query runs and next is invoked directly, so the chain continues
        // with a null result.
        if (query != null) {
            // next goes to AsyncQuery on this branch, so this class calls next itself only when no
            // query runs.
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.ContentTable.CONTENT_URI,
                            DealerProviderContract.ContentTable.COLUMNS,
                            query,
                            null,
                            new AsyncQuery.AsyncQueryListener() {
                                @Override
                                public void onSuccess(Cursor cursor) {
                                    // Every row is read, but each one replaces the previous one,
                                    // so with several matches the last row is delivered, and with
                                    // none the result stays null.
                                    Content content = null;
                                    while (cursor.moveToNext()) {
                                        content = new Content(cursor);
                                    }
                                    cursor.close();

                                    if (callback != null) {
                                        callback.readCommandPerformed(content);
                                    }
                                }
                            },
                            next)
                    .onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(null);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
