/*
 * Turns a list of model objects into ContentValues rows and bulk-inserts them into a content
 * provider table when onComplete is called, so it can run as one step of a CompletionListener
 * chain. Subclasses pick the table URI and fill values from items. The base constructor calls
 * buildValues and then getUri, so both are ready before any insert runs.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;

import java.util.LinkedList;
import java.util.List;

public abstract class BulkInsertCommand<T> implements CompletionListener {

    protected final ContentResolver resolver;

    protected final List<T> items;

    protected final ListCallback<T> listener;

    protected final CompletionListener next;

    private final Uri uri;

    protected ContentValues[] values;

    public BulkInsertCommand(ContentResolver resolver, List<T> items, ListCallback<T> listener, CompletionListener next) {
        this.resolver = resolver;
        // Items are copied into a new list before buildValues runs, so later changes to the
        // caller's list do not change the rows.
        this.items = new LinkedList<>();
        this.items.addAll(items);
        this.listener = listener;
        this.next = next;
        buildValues();
        uri = getUri();
    }

    @Override
    public void onComplete() {
        new BulkInsertTask(resolver, uri, values, new BulkInsertTask.BulkInsertCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onItems(items);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, next).onComplete();
    }

    protected abstract Uri getUri();

    protected abstract void buildValues();
}
