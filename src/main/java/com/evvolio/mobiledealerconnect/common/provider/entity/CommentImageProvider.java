/*
 * Provides the ListLoader hooks for CommentImage records. Lists are bulk-inserted through
 * CommentImageInserter, and single items are written through CommentImageUpdate; both use the
 * context's ContentResolver. Results from either writer go straight to the caller's ProviderFacade
 * callback. getInstance creates one shared instance lazily, and the class holds no other state.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.CommentImageInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.CommentImageUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class CommentImageProvider extends ListLoader {
    /**
     * Set once by the first getInstance call and returned by every later call.
     */
    private static CommentImageProvider instance;

    private CommentImageProvider() {
    }

    /**
     * Synchronized so that concurrent first calls cannot each build a separate instance.
     */
    public static synchronized CommentImageProvider getInstance() {
        if (instance == null) {
            instance = new CommentImageProvider();
        }
        return instance;
    }

    /**
     * saveItems is not read here, so the inserted list always goes straight to callback.onSuccess.
     * Neither listener method checks callback for null.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new CommentImageInserter(context.getContentResolver(), list, new ListCallback<CommentImage>() {
            @Override
            public void onItems(List<CommentImage> list) {
                    callback.onSuccess(list);

            }

            @Override
            public void onFinished() {
                // The inserter's onFinished signal reaches the caller as onFailed.
                callback.onFailed();
            }
        }, null);
    }

    /**
     * Throws ClassCastException if updateItem is not a CommentImage.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (CommentImage) updateItem, callback);
    }

    /**
     * callback must be non-null, because both listener methods call it without a check.
     */
    protected ProviderUpdate<CommentImage> createSaveRequest(Context context, CommentImage commentImage, final ProviderFacade.ResultCallback<CommentImage> callback) {
        return new CommentImageUpdate(context.getContentResolver(), commentImage, new UpdateListener<CommentImage>() {
            @Override
            public void onFailure() {
                callback.onFailed();
            }

            @Override
            public void onSuccess(CommentImage result) {
                callback.onSuccess(result);
            }
        }, null);
    }

    /**
     * The cast to CommentImage runs before onSave, whose body is empty, so loadItem returns no
     * callback result.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (CommentImage) updateItem, callback);
    }


    protected void onSave(Context context, CommentImage updateItem, final ProviderFacade.FailableCallback<CommentImage> callback) {

    }

}
