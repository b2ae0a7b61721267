/*
 * Provides bulk insertion of Pip survey records through ListLoader, using one lazily created
 * instance. A list goes to a PipBatchInsert on the context's ContentResolver. Its ListCallback
 * hands the inserted items straight to onSuccess, and reports onFinished as onFailed when a
 * callback is present. createItemRequest returns null, so single Pip records have no writer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.PipBatchInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class PipStore extends ListLoader<Pip> {

   private static PipStore instance;


   /**
    * Prevent creation
    */
   private PipStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so concurrent first calls cannot produce two stores and every
    * caller shares the one instance.
    */
   public static synchronized PipStore getInstance() {
      if (instance == null) {
         instance = new PipStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                              final FailableCallback callback, final boolean ordered) {
      // The callback is captured by the anonymous ListCallback and used only when the batch insert
      // reports its outcome.
      return new PipBatchInsert(context.getContentResolver(), entities, new ListCallback<Pip>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<Pip> entities) {
            // The callback is called here without a null test, so a list request needs a non-null
            // callback for its items to be delivered.
            callback.onSuccess(entities);
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, Pip entity, FailableCallback<Pip> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<Pip> createItemRequest(Context context, Pip entity, final ResultCallback<Pip> callback) {
      //Single items of this type are not updated.
      return null;
   }

}
