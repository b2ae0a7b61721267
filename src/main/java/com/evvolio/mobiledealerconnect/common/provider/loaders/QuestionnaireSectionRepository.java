/*
 * Loads the sections of one questionnaire through QuestionnaireSectionLoader and forwards the
 * resulting list to the caller. Like its sibling providers, it is a lazily created singleton that
 * extends SequentialLoader. Its loadItem has an empty body, and loadSections never reads its
 * loadRelated argument.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.survey.QuestionnaireSectionLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class QuestionnaireSectionRepository extends SequentialLoader<QuestionnaireSection> {

    private static QuestionnaireSectionRepository instance;

    private QuestionnaireSectionRepository() {
    }

    /**
     * Synchronized so concurrent first calls cannot each create an instance.
     */
    public static synchronized QuestionnaireSectionRepository getInstance() {
        if (instance == null) {
            instance = new QuestionnaireSectionRepository();
        }

        return instance;
    }

    @Override
    protected void loadItem(Context context, QuestionnaireSection item, final ProviderFacade.SuccessCallback<QuestionnaireSection> callback) {
    }

    /**
     * Loads the sections for the given questionnaire id. The callback receives the whole list in
     * one call.
     */
    public void loadSections(final Context context, String questionnaireId, final ProviderFacade.SuccessCallback<List<QuestionnaireSection>> callback, final boolean loadRelated) {
        QuestionnaireSectionLoader loader = new QuestionnaireSectionLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        // Unchecked cast: the element type is not verified here. A list holding
                        // something else fails only later, when an element is read as
                        // QuestionnaireSection.
                        handleResult((List<QuestionnaireSection>) item);
                    }

                    private void handleResult(List<QuestionnaireSection> questionnaireSections) {
                        // The callback is called without a null check, so callers must supply one.
                        callback.onSuccess(questionnaireSections);
                    }
                },
                questionnaireId,
                null);

        loader.onComplete();
    }
}
