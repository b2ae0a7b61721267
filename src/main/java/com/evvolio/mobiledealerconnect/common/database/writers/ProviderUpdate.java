/*
 * Base for writers that update one entity's row through a content resolver. Subclasses supply the
 * selection, its arguments, the column values and the table URI, and the constructor collects them
 * once. onComplete hands them to an UpdateQuery and reports the outcome to the UpdateListener with
 * the same entity.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;

public abstract class ProviderUpdate<T> implements CompletionListener {

    protected final ContentResolver resolver;

    protected final T entity;

    protected final UpdateListener<T> callback;
    protected final CompletionListener listener;

    private final String          selection;
    private final String[]        selectionArgs;
    private final ContentValues   values;
    private final Uri             uri;

    public ProviderUpdate(ContentResolver resolver, T entity, UpdateListener<T> callback, CompletionListener listener) {
        // These fields are set before the build calls because the subclasses' builders read entity
        // while this constructor is still running.
        this.resolver = resolver;
        this.entity = entity;
        this.callback = callback;
        this.listener = listener;

        this.selection = buildSelection();
        this.selectionArgs = buildSelectionArgs();
        this.values = buildValues();
        this.uri = buildUri();
    }

    @Override
    public void onComplete() {
        // A fresh UpdateQuery is built and started on each call. A null callback is skipped, and
        // listener is passed through for completion.
        new UpdateQuery(resolver, uri, values, selection, selectionArgs, new UpdateQuery.UpdateCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, listener).onComplete();
    }

    protected abstract String buildSelection();

    protected abstract String[] buildSelectionArgs();

    protected abstract ContentValues buildValues();

    protected abstract Uri buildUri();
}
