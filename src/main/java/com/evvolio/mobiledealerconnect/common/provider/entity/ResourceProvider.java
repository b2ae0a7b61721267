/*
 * Singleton provider for Resource rows. Single writes go through ResourceUpdate and bulk inserts
 * through ResourceInsert, and both are adapted onto ProviderFacade callbacks. updateLocalState
 * writes one resource's local-storage flag and path directly through the database helper tied to a
 * profile, on the calling thread. The bulk path follows the order flag the same way as the section
 * and related-profile providers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.ResourceInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ResourceUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ResourceProvider extends ListLoader<Resource> {

    /**
     * Created on first use by getInstance and then shared.
     */
    private static ResourceProvider instance;

    private ResourceProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so concurrent first calls still leave one instance.
     */
    public static synchronized ResourceProvider getInstance() {
        if (instance == null) {
            instance = new ResourceProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context, Resource item, final ProviderFacade.FailableCallback<Resource> callback) {
    }


    @Override
    protected ResourceInsert createListRequest(final Context context,
                                               List<Resource> list,
                                               final ProviderFacade.FailableCallback<List<Resource>> callback,
                                               final boolean order) {

        // This override keeps the generic List<Resource> and callback types, unlike the raw-typed
        // overrides in some sibling providers.
        ResourceInsert request =
                new ResourceInsert(context.getContentResolver(),
                                   list,
                                   new ListCallback<Resource>() {
                                       @Override
                                       public void onItems(List<Resource> items) {
                                           if (order) {
                                               // Ordered mode reports only after loadItemsInOrder
                                               // finishes the chain. An empty list never reaches
                                               // the caller.
                                               loadItemsInOrder(context, items, callback);
                                           } else {
                                               // The unordered path calls callback with no null
                                               // check.
                                               callback.onSuccess(items);
                                           }
                                       }

                                       @Override
                                       public void onFinished() {
                                           // The finish signal from the insert becomes a failure
                                           // for the caller, and is skipped when callback is null.
                                           if (callback != null) {
                                               callback.onFailed();
                                           }
                                       }
                                   }, null);

        return request;
    }

    @Override
    protected ProviderUpdate<Resource> createItemRequest(Context context,
                                                         Resource item,
                                                         final ProviderFacade.ResultCallback<Resource> callback) {
        // The update's result is forwarded as is. callback must be non-null because neither branch
        // checks it.
        return new ResourceUpdate(context.getContentResolver(),
                                  item,
                                  new UpdateListener<Resource>() {
                                      @Override
                                      public void onSuccess(Resource respItem) {
                                          callback.onSuccess(respItem);
                                      }

                                      @Override
                                      public void onFailure() {
                                          callback.onFailed();
                                      }
                                  }, null);
    }

    /**
     * Unlike the other methods here, this one writes through the profile-specific helper from
     * ProfileDatabaseHelper.getInstanceFor rather than through a content resolver.
     */
    public void updateLocalState(final Context context,
                                 final Profile profile,
                                 final String resourceId,
                                 final boolean storedLocally,
                                 final String localPath,
                                 final ProviderFacade.ResultCallback<Boolean> callback) {

        // The update is wrapped in a CompletionListener and run straight away at the end of this
        // method, so callback fires before updateLocalState returns.
        CompletionListener listener = new CompletionListener() {
            public void onComplete() {
                ContentValues values = new ContentValues();
                // The flag is stored as text, so true is written as "true" and false as "false".
                values.put("Resource.storedLocally", String.valueOf(storedLocally));
                values.put("Resource.localPath", localPath);

                // Matches on Resource.resourceID. The where array and the whereArgs array must
                // stay aligned.
                String[] where = {"Resource.resourceID"};
                String[] whereArgs = {resourceId};

                // Any count of zero or more is taken as success, so a resourceId that matches no
                // row (count 0) still reports success.
                boolean result = ProfileDatabaseHelper.getInstanceFor(context, profile).updateRows("Resource", values, where, whereArgs) >= 0;

                if (result) {
                    // onSuccess can only ever receive true, since this branch runs only when
                    // result is true.
                    if (callback != null) callback.onSuccess(result);
                } else {
                    if (callback != null) callback.onFailed();
                }
            }
        };

        // Runs the update synchronously on the calling thread. Nothing here moves it to another
        // thread.
        listener.onComplete();
    }

}
