/*
 * Provides bulk insertion of QuestionPossibleAnswer survey records through ListLoader, using one
 * lazily created instance. A list goes to an InsertQuestionPossibleAnswersCommand on the context's
 * ContentResolver. Its ListCallback passes the returned items to onSuccess and reports onFinished
 * as onFailed. createItemRequest returns null, so single answers have no writer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.InsertQuestionPossibleAnswersCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class QuestionPossibleAnswerStore extends ListLoader<QuestionPossibleAnswer> {

   private static QuestionPossibleAnswerStore instance;


   /**
    * Prevent creation
    */
   private QuestionPossibleAnswerStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so concurrent first calls cannot build two stores and all callers
    * share one.
    */
   public static synchronized QuestionPossibleAnswerStore getInstance() {
      if (instance == null) {
         instance = new QuestionPossibleAnswerStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                              final FailableCallback callback, final boolean ordered) {
      // Both branches of this callback call the caller's callback without testing it for null. A
      // list request from this store therefore needs a non-null FailableCallback, whether it
      // succeeds or fails.
      return new InsertQuestionPossibleAnswersCommand(context.getContentResolver(), entities, new ListCallback<QuestionPossibleAnswer>() {
         @Override
         public void onFinished() {
            callback.onFailed();
         }

         @Override
         public void onItems(final List<QuestionPossibleAnswer> entities) {
            callback.onSuccess(entities);
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, QuestionPossibleAnswer entity, FailableCallback<QuestionPossibleAnswer> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<QuestionPossibleAnswer> createItemRequest(Context context, QuestionPossibleAnswer entity, final ResultCallback<QuestionPossibleAnswer> callback) {
      //Single items of this type are not updated.
      return null;
   }

}
