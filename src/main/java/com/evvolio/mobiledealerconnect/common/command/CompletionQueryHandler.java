/*
 * Base for asynchronous content-resolver operations that only need to know that an operation
 * finished. Each of the four completion hooks discards its result and calls one listener.
 * Subclasses implement onComplete, the CompletionListener side, while the listener given to the
 * constructor is the one notified.
 */
package com.evvolio.mobiledealerconnect.common.command;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public abstract class CompletionQueryHandler extends AsyncQueryHandler implements CompletionListener {
    private final CompletionListener listener;

    protected CompletionQueryHandler(ContentResolver cr, CompletionListener listener) {
        super(cr);
        this.listener = listener;
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        notifyCompletion();
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        notifyCompletion();
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        notifyCompletion();
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        notifyCompletion();
    }

    private void notifyCompletion() {
        // A null listener is allowed, and completions are then dropped.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
