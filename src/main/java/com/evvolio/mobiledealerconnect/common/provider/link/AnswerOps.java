/*
 * Deletes answer comment images through the content resolver, matched either by an answer's id or
 * by a single image id, and passes the deleted row count on to a ProviderFacade.IntCallback. Each
 * method builds its command, calls onComplete on it and forwards the count from onDeleted. The
 * lazily created singleton keeps no other state, so the two methods need no particular call order.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteCommentImagesByAnswer;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteCommentImagesById;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class AnswerOps {
    private static AnswerOps instance;

    private AnswerOps() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AnswerOps getInstance() {
        if (instance == null) {
            instance = new AnswerOps();
        }
        return instance;
    }

    public void deleteAnswerCommentImages(Context context, Answer answer, final ProviderFacade.IntCallback callback) {
        // A null answer builds no command and the callback gets 0 directly. The callback is called
        // without a guard on both paths, so it must not be null.
        if (null != answer) {
            new DeleteCommentImagesByAnswer(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, answer.getAnswerId(), null).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }

    public void deleteCommentImageById(Context context, String imageId, final ProviderFacade.IntCallback callback) {
        // This follows the same pattern as the method above, but it is keyed on the image id
        // string instead of an Answer, with null again giving a count of 0.
        if (null != imageId) {
            new DeleteCommentImagesById(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, imageId, null).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }
}
