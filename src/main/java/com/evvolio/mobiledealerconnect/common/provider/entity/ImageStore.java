/*
 * Connects image storage to ListLoader through one lazily created instance, and also updates an
 * image's local-storage columns directly. Lists go to an ImageBatchInsert whose ListCallback maps
 * onItems to either an ordered reload through loadItemsInOrder or a plain onSuccess, and maps
 * onFinished to onFailed. Single images go through the writer class also named ImageStore; both of
 * its outcomes are passed on only when a ResultCallback was given. updateLocalImage writes
 * straight to the profile's database through ProfileDatabaseHelper instead of the ContentResolver.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ImageBatchInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class ImageStore extends ListLoader<Image> {

   private static ImageStore instance;


   /**
    * Prevent creation
    */
   private ImageStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so that concurrent first calls still end up sharing a single
    * store.
    */
   public static synchronized ImageStore getInstance() {
      if (instance == null) {
         instance = new ImageStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                                final FailableCallback callback, final boolean ordered) {
      // The anonymous callback holds ordered and callback as finals, so the ordered reload or
      // direct success is chosen only when the batch insert delivers its items.
      return new ImageBatchInsert(context.getContentResolver(), entities, new ListCallback<Image>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<Image> entities) {
            if (ordered) {
               loadItemsInOrder(context, entities, callback);
            } else {
               callback.onSuccess(entities);
            }
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, Image entity, FailableCallback<Image> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<Image> createItemRequest(Context context, Image entity, final ResultCallback<Image> callback) {
      // Fully qualified to tell the writer apart from this class of the same simple name. A null
      // callback is accepted here, so an update can be started without anyone listening for its
      // result.
      return new com.evvolio.mobiledealerconnect.common.database.writers.ImageStore(
              context.getContentResolver(), entity, new UpdateListener<Image>() {
         @Override
         public void onSuccess(Image resultObject) {
            if (callback != null) {
               callback.onSuccess(resultObject);
            }

         }

         @Override
         public void onFailure() {
            if (callback != null) {
               callback.onFailed();
            }

         }
      }, null);
   }

   /**
    * Records whether the image with imageId is held on the device, and at which path, in the
    * database that belongs to profile. The listener is built and run at once, so the row update
    * and the callback both finish on the calling thread before this method returns.
    */
   public void updateLocalImage(final Context context, final Profile profile, final String imageId,
                                final boolean storedLocal, final String localFilePath,
                                final ResultCallback<Boolean> callback){

      CompletionListener completionListener = new CompletionListener() {
         @Override
         public void onComplete() {

            boolean success = true;

            ContentValues values = new ContentValues();
            // The flag is stored as its text form, "true" or "false", so code that reads this
            // column must compare strings, not numbers or booleans.
            values.put("Image.storedLocally",String.valueOf(storedLocal));
            values.put("Image.localPath",localFilePath);

            // Selects rows whose Image.imageID equals imageId. The column array and the argument
            // array are matched by position.
            String[] where = new String[]{"Image.imageID"};
            String[] whereArgs = new String[]{imageId};

            // Only a negative return marks failure. A return of 0 passes this test, so that case
            // reaches onSuccess with true.
            if (ProfileDatabaseHelper.getInstanceFor(context, profile).updateRows("Image", values, where, whereArgs) < 0) {
               success = false;
            }

            if(success){
               if (callback != null) {
                  callback.onSuccess(success);
               }
            } else {
               if (callback != null) {
                  callback.onFailed();
               }
            }
         }
      };

      // Runs the listener right away in this thread; it is not handed to any queue or executor.
      completionListener.onComplete();
   }

}
