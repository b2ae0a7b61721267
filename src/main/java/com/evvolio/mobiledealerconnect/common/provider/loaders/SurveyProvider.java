/*
 * Loads one survey by id through SurveyLoader and forwards it to the callback unchanged. loadItem
 * is empty and loadRelated is not read, so no related data is ever fetched.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.survey2.SurveyLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class SurveyProvider extends SequentialLoader<Survey> {

    private static SurveyProvider instance;

    private SurveyProvider() {
    }

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized SurveyProvider getInstance() {
        if (instance == null) {
            instance = new SurveyProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(Context context, Survey item, final ProviderFacade.SuccessCallback<Survey> callback) {
    }

    /**
     * The survey is passed on without inspection and the callback without a null check, so
     * callback must be non-null. The cast throws if the loader delivers something other than a
     * Survey or null.
     */
    public void loadSurvey(final Context context, String surveyId, final ProviderFacade.SuccessCallback<Survey> callback, final boolean loadRelated) {
        SurveyLoader loader = new SurveyLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Survey) item);
                    }

                    private void handleResult(Survey survey) {
                        callback.onSuccess(survey);
                    }
                },
                surveyId,
                null);

        loader.onComplete();
    }

}
