/*
 * Loads the possible answers of a question, given its id, through a QuestionPossibleAnswerLoader
 * and passes the list straight to the callback. Unlike the folder or image providers, it stores
 * nothing on a model and sends nothing to loadAll or loadItem.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.survey.QuestionPossibleAnswerLoader;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class QuestionPossibleAnswerRepository extends SequentialLoader<QuestionnaireSection> {

    /**
     * The single shared repository, created on the first call to the synchronized getInstance.
     */
    private static QuestionPossibleAnswerRepository instance;

    private QuestionPossibleAnswerRepository() { }

    public static synchronized QuestionPossibleAnswerRepository getInstance() {
        if (instance == null) {
            instance = new QuestionPossibleAnswerRepository();
        }
        return instance;
    }

    public void loadPossibleAnswers(Context context, String questionId,
            final ProviderFacade.SuccessCallback<List<QuestionPossibleAnswer>> callback,
            final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        // The operation is typed with the answer list, so readCommandPerformed receives the list
        // without a cast. The callback is called without a null check and must be non-null.
        new QuestionPossibleAnswerLoader(resolver, new
                AsyncOperation<List<QuestionPossibleAnswer>>() {
            @Override
            public void readCommandPerformed(List<QuestionPossibleAnswer> entity) {
                onPossibleAnswersLoaded(entity);
            }

            public void onPossibleAnswersLoaded(List<QuestionPossibleAnswer> entities) {
                callback.onSuccess(entities);
            }
        }, questionId, null).onComplete();
    }

    @Override
    protected void loadItem(Context context, QuestionnaireSection entity, ProviderFacade
            .SuccessCallback<QuestionnaireSection> callback) {
    }
}
