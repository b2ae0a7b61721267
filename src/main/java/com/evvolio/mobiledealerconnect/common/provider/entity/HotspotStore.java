/*
 * Connects hotspot storage to the shared ListLoader contract, using one lazily created instance. A
 * list of hotspots goes to a HotspotInserter built on the context's ContentResolver. Its
 * ListCallback maps onItems to one of two outcomes: a reload through loadItemsInOrder when ordered
 * is set, or a direct onSuccess otherwise. It maps onFinished to onFailed. A single hotspot is
 * written through the writer class with the same simple name, and that writer's UpdateListener
 * outcomes are passed one to one to the ResultCallback.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.HotspotInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class HotspotStore extends ListLoader<Hotspot> {

   private static HotspotStore instance;

   /**
    * Prevent creation
    */
   private HotspotStore() {
      super();

   }

   /**
    * Synchronized so that two threads calling first at the same moment cannot both see a null
    * field and build separate stores; every later call returns the same object.
    */
   public static synchronized HotspotStore getInstance() {
      if (instance == null) {
         instance = new HotspotStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                                 final FailableCallback callback, final boolean ordered) {
      // The anonymous ListCallback captures ordered, context and callback as finals, so the choice
      // between an ordered reload and a plain onSuccess is made only when the inserter reports its
      // items.
      return new HotspotInserter(context.getContentResolver(), entities, new ListCallback<Hotspot>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<Hotspot> entities) {
            if (ordered) {
               loadItemsInOrder(context, entities, callback);
            } else {
               callback.onSuccess(entities);
            }
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, Hotspot entity, FailableCallback<Hotspot> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<Hotspot> createItemRequest(Context context, Hotspot entity, final ResultCallback<Hotspot> callback) {
      // The full package is spelled out because this class also has the simple name HotspotStore.
      // An unqualified name here would not refer to the writer.
      return new com.evvolio.mobiledealerconnect.common.database.writers.HotspotStore(
              context.getContentResolver(), entity, new UpdateListener<Hotspot>() {
         @Override
         public void onSuccess(Hotspot resultObject) {
            callback.onSuccess(resultObject);

         }

         @Override
         public void onFailure() {
            callback.onFailed();
         }
      }, null);
   }

}
