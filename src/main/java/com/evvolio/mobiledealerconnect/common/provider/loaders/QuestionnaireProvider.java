/*
 * Reads a questionnaire or a questionnaire timestamp by id and forwards each result unchanged to
 * the caller's callback. Both methods build a loader with an AsyncOperation that casts the
 * delivered Object and passes it on, then call onComplete on that loader. loadItem has an empty
 * body, and neither method reads its loadRelated parameter.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.survey.QuestionnaireLoader;
import com.evvolio.mobiledealerconnect.common.query.survey.QuestionnaireTimestampLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class QuestionnaireProvider extends SequentialLoader<Questionnaire> {

    private static QuestionnaireProvider instance;

    private QuestionnaireProvider() {
    }

    /**
     * Synchronized lazy creation, so only one instance is ever built even with concurrent first
     * calls.
     */
    public static synchronized QuestionnaireProvider getInstance() {
        if (instance == null) {
            instance = new QuestionnaireProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(Context context, Questionnaire item, final ProviderFacade.SuccessCallback<Questionnaire> callback) {
    }

    /**
     * The result goes straight to the callback without a null check, so callback must be non-null.
     */
    public void loadQuestionnaire(final Context context, String id, final ProviderFacade.SuccessCallback<Questionnaire> callback, final boolean loadRelated) {
        QuestionnaireLoader loader = new QuestionnaireLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Questionnaire) item);
                    }

                    private void handleResult(Questionnaire questionnaire) {
                        callback.onSuccess(questionnaire);
                    }
                },
                id,
                null);

        loader.onComplete();
    }

    /**
     * Same pattern, typed as Long. The cast accepts a Long or null and throws for any other type
     * the loader might deliver.
     */
    public void loadQuestionnaireTimestamp(final Context context, String id, final ProviderFacade.SuccessCallback<Long> callback, final boolean loadRelated) {
        QuestionnaireTimestampLoader loader = new QuestionnaireTimestampLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Long) item);
                    }

                    private void handleResult(Long timestamp) {
                        callback.onSuccess(timestamp);
                    }
                },
                id,
                null);

        loader.onComplete();
    }

}
