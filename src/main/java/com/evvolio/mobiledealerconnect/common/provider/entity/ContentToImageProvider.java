/*
 * Provides the ListLoader hooks for ContentToImage link records. ContentToImageInserter
 * bulk-inserts lists on the context's ContentResolver. The inserted list then goes to the caller,
 * or to the inherited loadItemsInOrder when saveItems is set. Single-item requests produce no
 * writer, and single-item loads end in an empty onSave. A lazily built singleton is shared by all
 * callers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ContentToImageInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.ContentToImage;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ContentToImageProvider extends ListLoader {
    private static ContentToImageProvider instance;

    /**
     * Private constructor; instances come only from getInstance.
     */
    private ContentToImageProvider() {
    }

    /**
     * The synchronized check-and-create keeps the instance unique across threads.
     */
    public static synchronized ContentToImageProvider getInstance() {
        if (instance == null) {
            instance = new ContentToImageProvider();
        }
        return instance;
    }

    /**
     * callback may be null only where it is checked. onFinished skips a null callback, while the
     * saveItems=false branch calls onSuccess on it directly.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new ContentToImageInserter(context.getContentResolver(), list, new ListCallback<ContentToImage>() {
            @Override
            public void onItems(List<ContentToImage> list) {
                // With saveItems set, the list goes through loadItemsInOrder and the callback is left to onSave.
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
                // The inserter's onFinished is turned into onFailed for the caller.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * The cast to ContentToImage can throw ClassCastException before the null-returning
     * createSaveRequest is reached.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (ContentToImage) updateItem, callback);
    }

    /**
     * Returns null, so callers of createItemRequest get no request object for this type.
     */
    protected ProviderUpdate<ContentToImage> createSaveRequest(Context context, ContentToImage contentToImage, final ProviderFacade.ResultCallback<ContentToImage> callback) {
        // Not implemented
        return null;
    }

    /**
     * Casting first means a wrong item type fails here rather than in onSave.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (ContentToImage) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, ContentToImage updateItem, final ProviderFacade.FailableCallback<ContentToImage> callback) {

    }

}
