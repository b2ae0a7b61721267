/*
 * Runs two answer delete commands through the content resolver, one keyed by a report id and one
 * by a list of Answer objects, and forwards each deleted row count to an IntCallback. Both methods
 * wire onDeleted to the caller's callback and then call onComplete. The lazily created singleton
 * keeps no shared state.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteAnswersByIds;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteAnswersByReportId;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

/**
 * An abstraction of delete and sync actions for survey Answer operations.
 */
public class SurveyAnswerOps {

    private static SurveyAnswerOps instance;

    private SurveyAnswerOps() {
    }

    public static synchronized SurveyAnswerOps getInstance() {
        if (instance == null) {
            instance = new SurveyAnswerOps();
        }
        return instance;
    }

    /**
     * Starts the delete of answers for the given report id. The callback receives the number of
     * rows that step reports as deleted.
     */
    public void deleteReportAnswers(Context context, String reportId, final ProviderFacade.IntCallback callback) {
        // The report id goes to the command unchecked, unlike deleteAnswers below, which guards
        // its list. The callback must be non-null.
        new DeleteAnswersByReportId(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, reportId).onComplete();
    }

    public void deleteAnswers(Context context, List<Answer> answers, final ProviderFacade.IntCallback callback) {
        // When AppUtils.hasElements rejects the list, no command is built and the callback
        // receives 0 directly. Otherwise the answers and a trailing null go to DeleteAnswersByIds.
        if(AppUtils.hasElements(answers)) {
            new DeleteAnswersByIds(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }

                    }, answers, null)

                    .onComplete();
        } else {
            callback.onSuccess(0);
        }

    }
}
