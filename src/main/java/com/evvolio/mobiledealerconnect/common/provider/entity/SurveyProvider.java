/*
 * Singleton provider for Survey entities. It wraps SurveyInsert for bulk inserts and SurveyUpdate
 * for single writes, and translates their listener events into the caller's ProviderFacade
 * callbacks. The bulk path ignores the order flag, so inserted surveys are always reported
 * directly. ListLoader starts the requests built here.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.SurveyInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.SurveyUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SurveyProvider extends ListLoader<Survey> {

    /**
     * Created on the first getInstance call and then shared.
     */
    private static SurveyProvider instance;

    private SurveyProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized to keep a single instance when first called from several threads.
     */
    public static synchronized SurveyProvider getInstance() {
        if (instance == null) {
            instance = new SurveyProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context, Survey item, final ProviderFacade.FailableCallback<Survey> callback) {
    }

    @Override
    protected SurveyInsert createListRequest(final Context context,
                                             List<Survey> list,
                                             final ProviderFacade.FailableCallback<List<Survey>> callback,
                                             boolean order) {

        // The request is only built here. ListLoader.loadList starts it by calling onComplete.
        SurveyInsert processor =
                new SurveyInsert(context.getContentResolver(),
                                 list,
                                 new ListCallback<Survey>() {
                                     @Override
                                     public void onItems(List<Survey> items) {
                                         // Inserted surveys go straight to the caller whatever
                                         // order holds. callback is not null-checked in this
                                         // branch.
                                         callback.onSuccess(items);
                                     }

                                     @Override
                                     public void onFinished() {
                                         // A finish signal from the insert is reported as a
                                         // failure, and only if a callback was given.
                                         if (callback != null) {
                                             callback.onFailed();
                                         }
                                     }
                                 }, null);
        return processor;
    }

    @Override
    protected ProviderUpdate<Survey> createItemRequest(Context context,
                                                       Survey item,
                                                       final ProviderFacade.ResultCallback<Survey> callback) {
        // The update's result maps directly onto the caller's ResultCallback, which must be
        // non-null because neither branch checks it.
        return new SurveyUpdate(context.getContentResolver(),
                                item,
                      new UpdateListener<Survey>() {
                          @Override
                          public void onSuccess(Survey respItem) {
                              callback.onSuccess(respItem);
                          }

                          @Override
                          public void onFailure() {
                              callback.onFailed();
                          }
                      }, null);
    }
}
