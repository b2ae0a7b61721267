/*
 * Provides the ListLoader hooks for Content records. Lists are bulk-inserted with ContentInserter
 * and single items are written with ContentUpdate, both through the context's ContentResolver.
 * After a bulk insert, the resulting list goes back to the caller. When saveItems is set, it goes
 * instead to the inherited loadItemsInOrder with the same callback. Single-item results are
 * forwarded unchanged to the ResultCallback, and one lazily created instance serves all callers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ContentInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ContentUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ContentItemProvider extends ListLoader {
    private static ContentItemProvider instance;

    /**
     * Private, so getInstance is the only way to obtain the provider.
     */
    private ContentItemProvider() {
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return it.
     */
    public static synchronized ContentItemProvider getInstance() {
        if (instance == null) {
            instance = new ContentItemProvider();
        }
        return instance;
    }

    /**
     * onFinished guards against a null callback, but the saveItems=false branch of onItems calls
     * it directly. A null callback is therefore only covered on the onFinished path.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new ContentInserter(context.getContentResolver(), list, new ListCallback<Content>() {
            @Override
            public void onItems(List<Content> list) {
                // With saveItems set, the inserted list goes through loadItemsInOrder instead of the callback,
                // and the callback is then left to onSave.
                if (saveItems) {
                    loadItemsInOrder(context, list, callback);
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * Throws ClassCastException for anything other than a Content.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (Content) updateItem, callback);
    }

    /**
     * Both listener methods call callback without a null check, so it must be supplied.
     */
    protected ProviderUpdate<Content> createSaveRequest(Context context, Content content, final ProviderFacade.ResultCallback<Content> callback) {
        return new ContentUpdate(context.getContentResolver(), content, new UpdateListener<Content>() {
            @Override
            public void onSuccess(Content result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, null);
    }

    /**
     * Unlike createItemRequest, this builds no request object; the cast item goes straight to
     * onSave.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (Content) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, Content updateItem, final ProviderFacade.FailableCallback<Content> callback) {

    }

}
