/*
 * Provides the ListLoader hooks for DocSetToDocument link records, which DocumentToDocSetInserter
 * bulk-inserts on the context's ContentResolver. After insertion, the list goes to the caller, or
 * to the inherited loadItemsInOrder when saveItems is set. Single-item requests yield no writer,
 * and single-item loads go to an empty onSave. A single instance is created lazily and shared.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.DocumentToDocSetInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.DocSetToDocument;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class DocSetToDocumentProvider extends ListLoader {
    private static DocSetToDocumentProvider instance;

    /**
     * Private, leaving getInstance as the only source of instances.
     */
    private DocSetToDocumentProvider() {
    }

    /**
     * Synchronized lazy initialization: the first call creates the instance, and later calls reuse
     * it.
     */
    public static synchronized DocSetToDocumentProvider getInstance() {
        if (instance == null) {
            instance = new DocSetToDocumentProvider();
        }
        return instance;
    }

    /**
     * callback is null-checked only on the onFinished path; the saveItems=false branch of onItems
     * calls it directly.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new DocumentToDocSetInserter(context.getContentResolver(), list, new ListCallback<DocSetToDocument>() {
            @Override
            public void onItems(List<DocSetToDocument> list) {
                // With saveItems set, the list goes through loadItemsInOrder and the callback is left to onSave.
                if (saveItems) {
                    loadItemsInOrder(context, list, callback);
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                // The inserter's onFinished is reported as onFailed.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * Throws ClassCastException for an item that is not a DocSetToDocument, before the
     * null-returning createSaveRequest is reached.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (DocSetToDocument) updateItem, callback);
    }

    /**
     * Returns null, so callers of createItemRequest get no request object for this type.
     */
    protected ProviderUpdate<DocSetToDocument> createSaveRequest(Context context, DocSetToDocument docSetToDocument, final ProviderFacade.ResultCallback<DocSetToDocument> callback) {
        // Not implemented
        return null;
    }

    /**
     * Casts before onSave, so the type check happens here.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (DocSetToDocument) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, DocSetToDocument updateItem, final ProviderFacade.FailableCallback<DocSetToDocument> callback) {

    }
}
