package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteQuestionnaireSections;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Singleton wrapper that runs a command keyed by a questionnaire id and reports a row count.
 */
public class QuestionnaireSectionOps {
    private static QuestionnaireSectionOps instance;

    private QuestionnaireSectionOps() {
    }

    public static synchronized QuestionnaireSectionOps getInstance() {
        if (instance == null) {
            instance = new QuestionnaireSectionOps();
        }
        return instance;
    }

    /**
     * The command runs only when AppUtils.isNotEmpty accepts the questionnaire id. Otherwise
     * nothing further happens in this method.
     */
    public void deleteSections(Context context, String questionnaireId, final ProviderFacade.IntCallback callback) {
        // There is no else branch, unlike the list wrappers. For an id that isNotEmpty rejects,
        // the callback is never called, so a caller waiting for a count gets none.
        if (AppUtils.isNotEmpty(questionnaireId)) {
            // The trailing null is passed as the command's last argument, as in LinkOps.
            new DeleteQuestionnaireSections(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, questionnaireId, null).onComplete();
        }
    }
}
