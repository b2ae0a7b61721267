/*
 * Resolves the Special attached to a document by reading its full row from the special table. It
 * stores that result back on the document and reports it to an AsyncOperation callback within a
 * CompletionListener chain. onComplete starts an AsyncQuery when the document carries a special
 * id, and the delegate is passed to that query. Without an id, it reports null and calls the
 * delegate directly.
 */
package com.evvolio.mobiledealerconnect.common.load.special;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class DocumentSpecialLoader implements CompletionListener {

    private final AsyncOperation<Special> callback;
    private final ContentResolver resolver;
    private final Document document;
    private final CompletionListener delegate;

    public DocumentSpecialLoader(ContentResolver resolver, AsyncOperation<Special> callback, Document document, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.document = document;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        Special result = null;
        // The query needs the document, its special and that special's id to be non-null.
        if (document != null && document.getSpecial() != null && document.getSpecial().getSpecialID() != null) {
            String selection = "Special.specialID=?";
            String[] selectionArgs = {String.valueOf(document.getSpecial().getSpecialID())};
            AsyncQuery query =
                    new AsyncQuery(resolver, DealerProviderContract.SpecialTable.CONTENT_URI, DealerProviderContract.SpecialTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            Special result = null;
                            // If several rows match, the last row wins; with no rows result stays
                            // null.
                            while (cursor.moveToNext()) {
                                result = new Special(cursor);
                            }
                            cursor.close();
                            // Replaces the document's special with the loaded row. If no row
                            // matched, the document's special becomes null even though it held an
                            // id before.
                            document.setSpecial(result);
                            if (callback != null) {
                                callback.readCommandPerformed(result);
                            }
                        }
                    }, delegate);
            // This only starts the query; the document is updated and the callback fires later
            // from onSuccess.
            query.onComplete();
        } else {
            // The document is left unchanged on this branch, and only the callback hears null.
            if (callback != null) {
                callback.readCommandPerformed(result);
            }
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }
}
