/*
 * Connects Question survey records to ListLoader through one lazily created instance. A list is
 * handed to an InsertQuestionsCommand on the context's ContentResolver. Its ListCallback passes
 * the returned items to onSuccess and reports onFinished as onFailed. A single question is written
 * through the writer class of the same simple name, and its UpdateListener outcomes are passed one
 * to one to the ResultCallback.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.InsertQuestionsCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class QuestionStore extends ListLoader<Question> {

   private static QuestionStore instance;


   /**
    * Prevent creation
    */
   private QuestionStore() {
      super();
   }

   /**
    * Synchronized so that concurrent first callers share one store instead of each building their
    * own.
    */
   public static synchronized QuestionStore getInstance() {
      if (instance == null) {
         instance = new QuestionStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                              final FailableCallback callback, final boolean ordered) {
      // Neither branch tests the callback for null, so both list requests and their failures
      // require a non-null FailableCallback.
      return new InsertQuestionsCommand(context.getContentResolver(), entities, new ListCallback<Question>() {
         @Override
         public void onFinished() {
            callback.onFailed();
         }

         @Override
         public void onItems(final List<Question> entities) {
            callback.onSuccess(entities);
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, Question entity, FailableCallback<Question> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<Question> createItemRequest(Context context, Question entity, final ResultCallback<Question> callback) {
      // Fully qualified because this class is also named QuestionStore. The callback is called
      // directly, so a ResultCallback must be supplied.
      return new com.evvolio.mobiledealerconnect.common.database.writers.QuestionStore(
              context.getContentResolver(), entity, new UpdateListener<Question>() {
         @Override
         public void onSuccess(Question resultObject) {
            callback.onSuccess(resultObject);

         }

         @Override
         public void onFailure() {
            callback.onFailed();
         }
      }, null);
   }

}
