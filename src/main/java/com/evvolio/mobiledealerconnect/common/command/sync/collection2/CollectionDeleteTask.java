/*
 * Deletes one collection's row from the collection table by its id. The count goes to the
 * DeleteResultCallback, and DeleteQueryHandler then notifies the optional CompletionListener. Work
 * starts only when onComplete is called, so the task can be chained after another operation. The
 * same pattern is used for a single content row, a list of content rows, and an arbitrary field.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.collection2;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class CollectionDeleteTask implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener listener;
    private final Collection collection;

    public CollectionDeleteTask(ContentResolver resolver, DeleteResultCallback callback,
                                Collection collection, CompletionListener listener) {
        this.resolver = resolver;
        this.callback = callback;
        this.listener = listener;
        this.collection = collection;
    }


    @Override
    public void onComplete() {
        // A null collection or null id skips the delete and reports -1. The completion listener is
        // not called in that case, so any chained step after this task never runs.
        if (collection != null && collection.getId() != null) {
            // The column is qualified with the table name, and the id is bound as an argument
            // rather than written into the selection.
            String selection = "Collection.id=?";
            String[] selectionArgs = new String[]{collection.getId()};
            DeleteQueryHandler queryHandler = new DeleteQueryHandler(
                    resolver, DealerProviderContract.CollectionTable.CONTENT_URI, selection, selectionArgs, new DeleteQueryHandler.DeleteListener() {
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
