/*
 * Provides bulk insertion of ProductOrderSpec survey records through ListLoader, using one lazily
 * created instance. A list is handed to a ProductOrderSpecBatchInsert on the context's
 * ContentResolver. Its ListCallback passes the returned items directly to onSuccess, and turns
 * onFinished into onFailed if a callback was given. createItemRequest returns null, so this type
 * offers no single-item writer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.ProductOrderSpecBatchInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class ProductOrderSpecStore extends ListLoader<ProductOrderSpec> {

   private static ProductOrderSpecStore instance;


   /**
    * Prevent creation
    */
   private ProductOrderSpecStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so simultaneous first callers still receive the same single
    * store.
    */
   public static synchronized ProductOrderSpecStore getInstance() {
      if (instance == null) {
         instance = new ProductOrderSpecStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                              final FailableCallback callback, final boolean ordered) {
      // The anonymous callback keeps a final reference to callback and uses it only once the batch
      // insert reports its outcome.
      return new ProductOrderSpecBatchInsert(context.getContentResolver(), entities, new ListCallback<ProductOrderSpec>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<ProductOrderSpec> entities) {
            // The callback is used here without a null test, so a non-null callback is required
            // for the inserted items to reach the caller.
            callback.onSuccess(entities);
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, ProductOrderSpec entity, FailableCallback<ProductOrderSpec> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<ProductOrderSpec> createItemRequest(Context context, ProductOrderSpec entity, final ResultCallback<ProductOrderSpec> callback) {
      //Single items of this type are not updated.
      return null;
   }

}
