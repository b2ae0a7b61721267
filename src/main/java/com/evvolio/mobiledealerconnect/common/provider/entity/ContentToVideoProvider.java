/*
 * Provides the ListLoader hooks for ContentToVideo link records. ContentToVideoInserter
 * bulk-inserts lists through the context's ContentResolver. The inserted list is returned to the
 * caller or, with saveItems set, given to the inherited loadItemsInOrder along with the same
 * callback. This type has no single-item writer, and single-item loads go to an empty onSave.
 * getInstance lazily builds the one shared instance.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ContentToVideoInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.ContentToVideo;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ContentToVideoProvider extends ListLoader {
    /**
     * Stays null until the first getInstance call.
     */
    private static ContentToVideoProvider instance;

    private ContentToVideoProvider() {
    }

    /**
     * Synchronized, so only one instance is created even with concurrent callers.
     */
    public static synchronized ContentToVideoProvider getInstance() {
        if (instance == null) {
            instance = new ContentToVideoProvider();
        }
        return instance;
    }

    /**
     * When saveItems is false, onItems calls callback.onSuccess with no null check, whereas
     * onFinished skips a null callback.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new ContentToVideoInserter(context.getContentResolver(), list, new ListCallback<ContentToVideo>() {
            @Override
            public void onItems(List<ContentToVideo> list) {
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
                // onFinished from the inserter reaches the caller as onFailed.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * Casts before delegating, so an item that is not a ContentToVideo throws ClassCastException;
     * otherwise the result is null.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (ContentToVideo) updateItem, callback);
    }

    /**
     * Returns null, so callers of createItemRequest get no request object for this type.
     */
    protected ProviderUpdate<ContentToVideo> createSaveRequest(Context context, ContentToVideo contentToVideo, final ProviderFacade.ResultCallback<ContentToVideo> callback) {
        // Not implemented
        return null;
    }

    /**
     * The cast rejects other types before onSave runs.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (ContentToVideo) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, ContentToVideo updateItem, final ProviderFacade.FailableCallback<ContentToVideo> callback) {

    }

}
