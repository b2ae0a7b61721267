/*
 * Provides bulk insertion of QuestionnaireReportLabel records through ListLoader, using one lazily
 * created instance. A list goes to an InsertQuestionnaireReportLabelsCommand on the context's
 * ContentResolver. Its ListCallback passes the returned labels directly to onSuccess, and reports
 * onFinished as onFailed when a callback is present. createItemRequest returns null, so single
 * labels have no writer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.InsertQuestionnaireReportLabelsCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class QuestionnaireReportLabelStore extends ListLoader<QuestionnaireReportLabel> {

   private static QuestionnaireReportLabelStore instance;


   /**
    * Prevent creation
    */
   private QuestionnaireReportLabelStore() {
      super();
   }

   /**
    * Synchronized lazy creation, so simultaneous first calls still yield the one shared store that
    * every later caller receives.
    */
   public static synchronized QuestionnaireReportLabelStore getInstance() {
      if (instance == null) {
         instance = new QuestionnaireReportLabelStore();
      }
      return instance;
   }

   @Override
   protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                              final FailableCallback callback, final boolean ordered) {
      // The anonymous ListCallback captures callback as a final and calls it only when the insert
      // command reports an outcome.
      return new InsertQuestionnaireReportLabelsCommand(context.getContentResolver(), entities, new ListCallback<QuestionnaireReportLabel>() {
         @Override
         public void onFinished() {
            if (null != callback) {
               callback.onFailed();
            }
         }

         @Override
         public void onItems(final List<QuestionnaireReportLabel> entities) {
            // The callback is called here without a null test. A null callback is tolerated only
            // on the onFinished path, so a caller must pass one for its labels to be delivered.
            callback.onSuccess(entities);
         }
      }, null);
   }

   @Override
   protected void loadItem(Context context, QuestionnaireReportLabel entity, FailableCallback<QuestionnaireReportLabel> callback) {
      //Left intentionally blank
   }

   @Override
   protected ProviderUpdate<QuestionnaireReportLabel> createItemRequest(Context context, QuestionnaireReportLabel entity, final ResultCallback<QuestionnaireReportLabel> callback) {
      //Single items of this type are not updated.
      return null;
   }

}
