/*
 * Provides bulk insertion of menu-item-to-user-profile rows through ListLoader, using one lazily
 * created instance. A list is handed to a MenuItemToUserProfileBatchInsert on the context's
 * ContentResolver. Its ListCallback sends the returned rows through loadItemsInOrder when ordered
 * is true, or straight to onSuccess otherwise, and reports onFinished as onFailed when a callback
 * exists. createItemRequest returns null, so this type offers no single-row writer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.MenuItemToUserProfileBatchInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.MenuItemToUserProfile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class MenuItemToUserProfileStore extends ListLoader<MenuItemToUserProfile> {

   /**
    * Declared with the base type, so getInstance exposes only the ListLoader methods and not this
    * concrete class.
    */
   private static ListLoader<MenuItemToUserProfile> instance;


   /**
    * Prevent creation
    */
   private MenuItemToUserProfileStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so the first concurrent callers still share one instance, and
    * each later call returns it.
    */
   public synchronized static ListLoader<MenuItemToUserProfile> getInstance() {
      if (null == instance) {
         instance = new MenuItemToUserProfileStore();
      }

      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context,
                                                                final List entities,
                                                                final FailableCallback callback, final boolean ordered) {
      // ordered and callback are captured as finals, so the choice between an ordered reload and a
      // direct success is made only when the batch insert reports its rows.
      return new MenuItemToUserProfileBatchInsert(context.getContentResolver(), entities, new ListCallback<MenuItemToUserProfile>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(List<MenuItemToUserProfile> entities) {
            if (ordered) {
               loadItemsInOrder(context, entities, callback);
            } else {
               callback.onSuccess(entities);
            }
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, MenuItemToUserProfile entity, FailableCallback<MenuItemToUserProfile> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<MenuItemToUserProfile> createItemRequest(Context context, MenuItemToUserProfile userProfile,
                                                                     final ResultCallback<MenuItemToUserProfile> callback) {
      //Single items of this type are not updated.
      return null;
   }
}
