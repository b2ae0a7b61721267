/*
 * Runs one update against a content URI and reports the result through UpdateCallback, passing the
 * completion listener to CompletionQueryHandler. onComplete starts the update, and
 * onUpdateComplete later signals success before deferring to the superclass. Failure is signalled
 * only when starting the update throws.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.CompletionQueryHandler;
import com.evvolio.mobiledealerconnect.common.util.Logger;

/**
 * Update items from local database.
 */
public class UpdateQuery extends CompletionQueryHandler {

    private final Uri             uri;
    private final String          selection;
    private final String[]        selectionArgs;
    private final UpdateCallback  callback;
    private final ContentValues   values;

    public UpdateQuery(ContentResolver context,
                       Uri uri,
                       ContentValues item,
                       String selection,
                       String[] selectionArgs,
                       UpdateCallback callback,
                       CompletionListener completionListener) {
        super(context, completionListener);
        this.uri = uri;
        this.selection = selection;
        // The values are copied into a new ContentValues, so later changes to the caller's
        // instance do not alter this update.
        this.values = new ContentValues();
        this.values.putAll(item);
        this.selectionArgs = selectionArgs;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        try {
            // Token 0 and a null cookie are passed, and nothing here tells one update from
            // another.
            startUpdate(0, null, uri, values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logExceptionWithMessage("UPDATE QUERY COMMAND", e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // The result is not inspected, so success is reported even when it is zero. The callback
        // runs before super.onUpdateComplete.
        if (callback != null) {
            callback.onSuccess();
        }
        super.onUpdateComplete(token, cookie, result);
    }

    public interface UpdateCallback {
        public void onSuccess();

        public void onFailure();
    }
}
