/*
 * Singleton provider for QuestionnaireSection lists. Only the bulk insert path builds a real
 * request: it wraps InsertQuestionnaireSectionsCommand and forwards the inserted items or the
 * finish signal to the caller's FailableCallback. createItemRequest returns null, and the order
 * flag is never read.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.InsertQuestionnaireSectionsCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class QuestionnaireSectionProvider extends ListLoader<QuestionnaireSection> {

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static QuestionnaireSectionProvider instance;

    private QuestionnaireSectionProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized QuestionnaireSectionProvider getInstance() {
        if (instance == null) {
            instance = new QuestionnaireSectionProvider();
        }
        return instance;
    }

    @Override
    protected void loadItem(final Context context,
                             QuestionnaireSection item,
                             final ProviderFacade.FailableCallback<QuestionnaireSection> callback) {

    }

    @Override
    protected ProviderUpdate<QuestionnaireSection> createItemRequest(Context context,
                                                                     QuestionnaireSection item,
                                                                     ProviderFacade.ResultCallback<QuestionnaireSection> callback) {
        return null;
    }

    @Override
    protected InsertQuestionnaireSectionsCommand
    createListRequest(final Context context, List list,
                      final ProviderFacade.FailableCallback callback, final boolean order1) {

        // The raw list is handed to the command unchanged. callback is used without a null check
        // in both branches, so loadList must be given a non-null one.
        InsertQuestionnaireSectionsCommand request =
                new InsertQuestionnaireSectionsCommand(context.getContentResolver(),
                                                       list,
                                                       new ListCallback<QuestionnaireSection>() {
                                                           @Override
                                                           public void onItems(List<QuestionnaireSection> items) {
                                                               // Items go straight to the caller, whatever order1
                                                               // holds.
                                                               callback.onSuccess(items);
                                                           }

                                                           @Override
                                                           public void onFinished() {
                                                               // The command's onFinished is reported to the caller
                                                               // as a failure.
                                                               callback.onFailed();
                                                           }
                                                       }, null);

        return request;
    }
}
