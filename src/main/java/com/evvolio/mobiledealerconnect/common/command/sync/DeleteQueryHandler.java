/*
 * Runs one delete against a content URI in the background and reports how many rows it removed.
 * Calling onComplete starts the delete. When it finishes, the DeleteListener receives the count
 * first, and then the base class notifies the CompletionListener. The second constructor leaves
 * the DeleteListener null, so only the completion listener is notified.
 */
package com.evvolio.mobiledealerconnect.common.command.sync;

import android.content.ContentResolver;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.CompletionQueryHandler;

public class DeleteQueryHandler extends CompletionQueryHandler {

    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;
    private final DeleteListener callback;

    public interface DeleteListener {
        void onDeleted(int count);
    }

    public DeleteQueryHandler(ContentResolver cr, Uri uri, String selection,
                              String[] selectionArgs, CompletionListener completionListener) {
        this(cr, uri, selection, selectionArgs, null, completionListener);
    }

    public DeleteQueryHandler(ContentResolver cr, Uri uri, String selection,
                              String[] selectionArgs, DeleteListener callback, CompletionListener completionListener)
    {
        super(cr, completionListener);
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        try {
            // The token hashes the URI, the selection and the array's default string form, which
            // identifies the array object rather than its values. The URI is also passed as the
            // cookie.
            startDelete((uri + selection + selectionArgs).hashCode(), uri, uri, selection, selectionArgs);
        } catch (Exception e) {
            // If starting the delete throws, the delete listener is told that zero rows were
            // deleted.
            callback.onDeleted(0);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // The count is delivered before the completion listener runs, so a chained step that
        // follows can rely on it having been reported.
        if (callback != null) {
            callback.onDeleted(result);
        }
        super.onDeleteComplete(token, cookie, result);
    }
}
