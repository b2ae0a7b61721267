/*
 * Provides the ListLoader hooks for ContentToFolder link records. Lists are bulk-inserted with
 * ContentToFolderInserter on the context's ContentResolver. The inserted list is then returned to
 * the caller or, with saveItems set, passed to the inherited loadItemsInOrder. No single-item
 * writer is built for this type, and single-item loading is routed to an empty onSave. One lazily
 * created instance is shared by all callers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ContentToFolderInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ContentToFolderProvider extends ListLoader {
    /**
     * Holds the one shared instance once getInstance has run.
     */
    private static ContentToFolderProvider instance;

    private ContentToFolderProvider() {
    }

    /**
     * Synchronized so that concurrent first calls still yield one instance.
     */
    public static synchronized ContentToFolderProvider getInstance() {
        if (instance == null) {
            instance = new ContentToFolderProvider();
        }
        return instance;
    }

    /**
     * A null callback is checked only in onFinished; the saveItems=false branch of onItems
     * dereferences it.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new ContentToFolderInserter(context.getContentResolver(), list, new ListCallback<ContentToFolder>() {
            @Override
            public void onItems(List<ContentToFolder> list) {
                // With saveItems set, the inserted list goes through loadItemsInOrder instead of the callback,
                // and the callback is then left to onSave.
                if (saveItems)
                {
                    loadItemsInOrder(context, list, callback);
                }
                else
                {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                // Any onFinished from the inserter is reported to the caller as onFailed.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * The cast runs before createSaveRequest, so a wrong type throws ClassCastException even
     * though the result would be null anyway.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (ContentToFolder) updateItem, callback);
    }

    /**
     * Returns null, so callers of createItemRequest get no request object for this type.
     */
    protected ProviderUpdate<ContentToFolder> createSaveRequest(Context context, ContentToFolder contentToFolder, final ProviderFacade.ResultCallback<ContentToFolder> callback) {
        // Not implemented
        return null;
    }

    /**
     * This also casts first, so an item that is not a ContentToFolder throws before onSave.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (ContentToFolder) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, ContentToFolder updateItem, final ProviderFacade.FailableCallback<ContentToFolder> callback) {

    }

}
