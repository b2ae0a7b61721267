/*
 * Singleton provider for RelatedProfile entities. It wraps RelatedProfileStore for single writes
 * and InsertRelatedProfilesCommand for bulk inserts, adapting both listeners onto ProviderFacade
 * callbacks. For bulk inserts the order flag decides the path: false reports the inserted items
 * immediately. True passes them to ListLoader.loadItemsInOrder, which loads them one at a time
 * before reporting the list.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.InsertRelatedProfilesCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.RelatedProfileStore;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class RelatedProfileProvider extends ListLoader<RelatedProfile> {

    /**
     * Lazily created by getInstance and shared afterwards.
     */
    private static RelatedProfileProvider instance;

    private RelatedProfileProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so only one instance is ever stored, even when first called from two
     * threads.
     */
    public static synchronized RelatedProfileProvider getInstance() {
        if (instance == null) {
            instance = new RelatedProfileProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context,
                             RelatedProfile item,
                             final ProviderFacade.FailableCallback<RelatedProfile> callback) {

    }

    @Override
    protected ProviderUpdate<RelatedProfile> createItemRequest(Context context,
                                                               RelatedProfile item,
                                                               final ProviderFacade.ResultCallback<RelatedProfile> callback) {
        // Success and failure from the store map directly onto the caller's ResultCallback.
        // callback is not null-checked, so it must be non-null.
        return new RelatedProfileStore(context.getContentResolver(),
                                      item,
                                      new UpdateListener<RelatedProfile>() {
                                          @Override
                                          public void onSuccess(RelatedProfile respList) {
                                              callback.onSuccess(respList);
                                          }

                                          @Override
                                          public void onFailure() {
                                              callback.onFailed();
                                          }
                                      }, null);
    }

    @Override
    protected InsertRelatedProfilesCommand
    createListRequest(final Context context,
                      List list,
                      final ProviderFacade.FailableCallback callback,
                      final boolean order) {

            // order and context are final parameters so the anonymous ListCallback can read them
            // when the command later delivers items.
            InsertRelatedProfilesCommand request =
                new InsertRelatedProfilesCommand(context.getContentResolver(),
                                                 list, new ListCallback<RelatedProfile>() {
                    @Override
                    public void onItems(List<RelatedProfile> items) {
                        // With order true, the caller hears back only after every item has been
                        // loaded, or at the first failure. An empty items list then produces no
                        // callback at all.
                        if (order) {
                            loadItemsInOrder(context, items, callback);
                        } else {
                            // Unlike onFinished, this branch calls callback without a null check.
                            callback.onSuccess(items);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The finish signal is reported as a failure, and only when a callback was
                        // given.
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }, null);

        return request;
    }

}
