/*
 * Connects menu item storage to ListLoader through one lazily created instance. A list of menu
 * items goes to a MenuItemBatchInsert built on the context's ContentResolver. Its ListCallback
 * either reloads the returned items through loadItemsInOrder when ordered is true, or passes them
 * directly to onSuccess, and it reports onFinished as onFailed whenever a callback was given. A
 * single menu item is written through the writer class of the same simple name, and its success or
 * failure is passed one to one to the ResultCallback.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.MenuItemBatchInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class MenuItemStore extends ListLoader<MenuItem> {

   private static MenuItemStore instance;


   /**
    * Prevent creation
    */
   private MenuItemStore() {
      super();
   }

   /**
    * Synchronized so that concurrent first calls share one store instead of each creating their
    * own.
    */
   public static synchronized MenuItemStore getInstance() {
      if (instance == null) {
         instance = new MenuItemStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                                   final FailableCallback callback, final boolean ordered) {
      // The anonymous ListCallback captures ordered and callback as finals, so the ordered or
      // direct path is chosen only when the insert returns its items.
      return new MenuItemBatchInsert(context.getContentResolver(), entities, new ListCallback<MenuItem>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<MenuItem> entities) {
            if (ordered) {
               loadItemsInOrder(context, entities, callback);
            } else {
               callback.onSuccess(entities);
            }
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, MenuItem entity, FailableCallback<MenuItem> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<MenuItem> createItemRequest(Context context, MenuItem entity, final ResultCallback<MenuItem> callback) {
      // The full package name separates the writer from this class, which has the same simple
      // name. Both outcomes call the callback without a null test, so a callback must be supplied.
      return new com.evvolio.mobiledealerconnect.common.database.writers.MenuItemStore(
              context.getContentResolver(), entity, new UpdateListener<MenuItem>() {
         @Override
         public void onSuccess(MenuItem resultObject) {
            callback.onSuccess(resultObject);

         }

         @Override
         public void onFailure() {
            callback.onFailed();
         }
      }, null);
   }

}
