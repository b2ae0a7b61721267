/*
 * Deletes the answer rows whose ids appear in a given list, acting as one step in a chain of
 * CompletionListener commands. onComplete builds an OR selection from the ids and hands it to a
 * DeleteQueryHandler together with the next step. With no answers it skips the database, reports
 * -1 and goes straight to the next step.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteAnswersByIds implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener onComplete;
    private final List<Answer> answers;

    public DeleteAnswersByIds(ContentResolver resolver, DeleteResultCallback callback, List<Answer> answers, CompletionListener onComplete) {
        this.resolver = resolver;
        this.callback = callback;
        this.onComplete = onComplete;
        this.answers = answers;
    }

    @Override
    public void onComplete() {
        // When hasElements fails, no query is issued and -1 tells the callback that nothing was
        // attempted. The next step still runs, so the chain does not stall.
        if (AppUtils.hasElements(answers)) {
            String selection = "";

            // Each id is wrapped in double quotes and joined with OR, so ids a1 and a2 give
            // Answer.answerId="a1" OR Answer.answerId="a2".
            for(int i = 0; i < answers.size(); i++) {
                selection += "Answer.answerId=\"" + answers.get(i).getAnswerId() + "\"";

                if(i < answers.size() - 1) {
                    selection += " OR ";
                }
            }

            // The ids are written into the selection, so the selection arguments are null. The
            // handler receives onComplete as its next step instead of this method calling it.
            new DeleteQueryHandler(resolver, DealerProviderContract.AnswerTable.CONTENT_URI, selection, null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int numberDeleted) {
                            if (callback != null) {
                                callback.onDeleted(numberDeleted);
                            }
                        }
                    }, onComplete).onComplete();
        }
        else {
            if(callback != null) {
                callback.onDeleted(-1);
            }
            if (onComplete != null) {
                onComplete.onComplete();
            }
        }
    }
}
