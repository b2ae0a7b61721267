/*
 * Deletes the rows at a URI whose named column equals one value. It does this by building a
 * single-argument selection and starting a DeleteQueryHandler with it. onComplete is the entry
 * point, so the task can be chained as another operation's completion listener. The constructor
 * sets no completion listener, so only the result callback hears the outcome.
 */
package com.evvolio.mobiledealerconnect.common.command.sync;

import android.content.ContentResolver;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;

public class FieldDeleteTask implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener listener;
    private final String fieldValue;
    private final String fieldName;
    private final Uri uri;

    public FieldDeleteTask(ContentResolver resolver, DeleteResultCallback callback,
                           String fieldValue, String fieldName, Uri uri) {
        this.resolver = resolver;
        this.callback = callback;
        this.listener = null;
        this.fieldValue = fieldValue;
        this.uri = uri;
        this.fieldName = fieldName;
    }

    @Override
    public void onComplete() {
        if (fieldValue != null) {
            // Only the column name is spliced into the selection, and the value is bound as an
            // argument; for example, fieldName "id" gives "id=?".
            String selection = fieldName + "=?";
            DeleteQueryHandler queryHandler = new DeleteQueryHandler(resolver, uri, selection, new String[]{fieldValue}, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(int count) {
                    if (callback != null) {
                        callback.onDeleted(count);
                    }
                }
            }, listener);
            queryHandler.onComplete();
        } else if (callback != null) {
            callback.onDeleted(-1);
        }
    }


}
