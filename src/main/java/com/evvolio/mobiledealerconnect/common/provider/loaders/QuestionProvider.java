/*
 * Loads the questions of a questionnaire section by its id through a QuestionLoader and hands the
 * list directly to the callback, storing nothing on a model.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.survey.QuestionLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class QuestionProvider extends SequentialLoader<QuestionnaireSection> {

    /**
     * The single shared provider, created on the first call to the synchronized getInstance.
     */
    private static QuestionProvider instance;

    private QuestionProvider() { }

    public static synchronized QuestionProvider getInstance() {
        if (instance == null) {
            instance = new QuestionProvider();
        }
        return instance;
    }

    public void loadQuestions(Context context, String questionnaireSectionId,
            final ProviderFacade.SuccessCallback<List<Question>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        // Typed operation, so the question list arrives without a cast. The callback is called
        // without a null check and must be non-null.
        new QuestionLoader(resolver, new AsyncOperation<List<Question>>() {
            @Override
            public void readCommandPerformed(List<Question> entity) {
                onQuestionsLoaded(entity);
            }

            public void onQuestionsLoaded(List<Question> entities) {
                callback.onSuccess(entities);
            }
        }, questionnaireSectionId, null).onComplete();
    }

    @Override
    protected void loadItem(Context context, QuestionnaireSection entity, ProviderFacade
            .SuccessCallback<QuestionnaireSection> callback) {
    }
}
