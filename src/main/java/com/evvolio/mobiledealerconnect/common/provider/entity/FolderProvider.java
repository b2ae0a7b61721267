/*
 * Provides the ListLoader hooks for Folder records, using FolderInserter for bulk lists and
 * FolderUpdate for single items on the context's ContentResolver. An inserted list returns to the
 * caller or, with saveItems set, is passed with the same callback to the inherited
 * loadItemsInOrder. Single-item write outcomes are forwarded unchanged. One instance, built lazily
 * by getInstance, is shared by all callers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.FolderInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.FolderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class FolderProvider extends ListLoader {
    private static FolderProvider instance;

    /**
     * Private constructor, so the provider is only reachable through getInstance.
     */
    private FolderProvider() {
    }

    /**
     * Synchronized so the null check and the creation happen atomically.
     */
    public static synchronized FolderProvider getInstance() {
        if (instance == null) {
            instance = new FolderProvider();
        }
        return instance;
    }

    /**
     * Only onFinished checks callback for null; the saveItems=false branch of onItems calls it
     * directly.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new FolderInserter(context.getContentResolver(), list, new ListCallback<Folder>() {
            @Override
            public void onItems(List<Folder> list) {
                // With saveItems set, the list goes through loadItemsInOrder and the callback is left to onSave.
                if (saveItems) {
                    loadItemsInOrder(context, list, callback);
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                // onFinished from the inserter is passed on as onFailed.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * Throws ClassCastException if updateItem is not a Folder.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (Folder) updateItem, callback);
    }

    /**
     * callback must be non-null, because both listener methods call it without a check.
     */
    protected ProviderUpdate<Folder> createSaveRequest(Context context, Folder folder, final ProviderFacade.ResultCallback<Folder> callback) {
        return new FolderUpdate(context.getContentResolver(), folder, new UpdateListener<Folder>() {
            @Override
            public void onSuccess(Folder result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, null);
    }

    /**
     * Casts the item and goes straight to onSave, building no request.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (Folder) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, Folder updateItem, final ProviderFacade.FailableCallback<Folder> callback) {

    }

}
