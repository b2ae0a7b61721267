/*
 * Singleton provider for Section entities. It wraps SectionUpdate for single writes and
 * SectionInsert for bulk inserts, adapting their listeners onto ProviderFacade callbacks. When
 * order is true, the bulk path passes the inserted sections to ListLoader.loadItemsInOrder so they
 * are loaded one after another before the list is reported. Otherwise it reports them at once.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.SectionInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.SectionUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SectionProvider extends ListLoader<Section> {

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static SectionProvider instance;

    private SectionProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so two first callers cannot each build an instance.
     */
    public static synchronized SectionProvider getInstance() {
        if (instance == null) {
            instance = new SectionProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context,
                             Section item,
                             final ProviderFacade.FailableCallback<Section> callback) {
    }

    @Override
    protected ProviderUpdate<Section> createItemRequest(Context context,
                                                        Section item,
                                                        final ProviderFacade.ResultCallback<Section> callback) {
        // The adapter maps the update's success and failure straight onto the caller's
        // ResultCallback. callback must be non-null, as it is not checked.
        return new SectionUpdate(context.getContentResolver(),
                                 item,
                                 new UpdateListener<Section>() {
                                      @Override
                                     public void onSuccess(Section respItem) {
                                             callback.onSuccess(respItem);
                                         }

                                         @Override
                                         public void onFailure() {
                                             callback.onFailed();
                                         }
                                     }, null);
    }

    @Override
    protected SectionInsert createListRequest(final Context context,
                                              List list,
                                              final ProviderFacade.FailableCallback callback,
                                              final boolean order) {

        // The raw list and callback parameters override the generic abstract method through
        // erasure. The anonymous ListCallback captures order and context.
        SectionInsert request =
            new SectionInsert(context.getContentResolver(),
                              list,
                              new ListCallback<Section>() {
                                  @Override
                                  public void onItems(List<Section> items) {
                                      if (order) {
                                          // With order true, the caller is notified only after the
                                          // last section has loaded, or at the first failure. An
                                          // empty list produces no notification.
                                          loadItemsInOrder(context, items, callback);
                                      } else {
                                          // This branch calls callback without the null check that
                                          // onFinished applies.
                                          callback.onSuccess(items);
                                      }
                                  }

                                  @Override
                                  public void onFinished() {
                                      if (callback != null) {
                                          // The insert's finish signal is passed to the caller as
                                          // onFailed.
                                          callback.onFailed();
                                      }
                                  }
                              }, null);

        return request;
    }
}
