/*
 * Singleton provider for Questionnaire entities. It wraps QuestionnaireStore for single writes and
 * InsertQuestionnairesCommand for bulk inserts, adapting their listeners onto the ProviderFacade
 * callbacks the caller passed in. The bulk path ignores the order flag and hands inserted items
 * straight to the caller. The command objects are only built here, and ListLoader starts them.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.InsertQuestionnairesCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.QuestionnaireStore;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class QuestionnaireProvider extends ListLoader<Questionnaire> {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static QuestionnaireProvider instance;

    private QuestionnaireProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so two threads calling at once cannot each create and keep a separate
     * instance.
     */
    public static synchronized QuestionnaireProvider getInstance() {
        if (instance == null) {
            instance = new QuestionnaireProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context,
                            Questionnaire item,
                            final ProviderFacade.FailableCallback<Questionnaire> callback) {

    }

    @Override
    protected ProviderUpdate<Questionnaire> createItemRequest(Context context,
                                                              Questionnaire item,
                                                              final ProviderFacade.ResultCallback<Questionnaire> callback) {
        // The adapter maps onSuccess and onFailure one to one onto the caller's ResultCallback.
        // callback is called without a null check, so it must be non-null. The trailing argument
        // is passed as null.
        return new QuestionnaireStore(context.getContentResolver(),
                                      item,
                                      new UpdateListener<Questionnaire>() {
                                          @Override
                                          public void onSuccess(Questionnaire respList) {
                                              callback.onSuccess(respList);
                                          }

                                          @Override
                                          public void onFailure() {
                                              callback.onFailed();
                                          }
                                      }, null);
    }

    /**
     * The raw List and FailableCallback parameters still override the generic abstract method
     * because their erasures match. order1 is never read.
     */
    @Override
    protected InsertQuestionnairesCommand createListRequest(final Context context,
                                                            List list,
                                                            final ProviderFacade.FailableCallback callback,
                                                            boolean order1) {
        InsertQuestionnairesCommand request =
                new InsertQuestionnairesCommand(context.getContentResolver(),
                                                list,
                                                new ListCallback<Questionnaire>() {
                                                    @Override
                                                    public void onItems(List<Questionnaire> items) {
                                                        // Inserted items go to the caller directly and never
                                                        // through loadItemsInOrder.
                                                        callback.onSuccess(items);
                                                    }

                                                    @Override
                                                    public void onFinished() {
                                                        // The command's onFinished reaches the caller as
                                                        // onFailed. Unlike some other providers, callback is
                                                        // not null-checked here.
                                                        callback.onFailed();
                                                    }
                                                }, null);
        return request;
    }
}
