/*
 * Deletes comment image rows by their id as one step in a chain of CompletionListener commands.
 * The work goes to a DeleteQueryHandler that passes the number of rows removed to the optional
 * callback and then carries on to the next step.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class DeleteCommentImagesById implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener onComplete;
    private final String imageId;

    public DeleteCommentImagesById(ContentResolver resolver, DeleteResultCallback callback, String imageId, CompletionListener onComplete) {
        this.resolver = resolver;
        this.callback = callback;
        this.onComplete = onComplete;
        this.imageId = imageId;
    }

    @Override
    public void onComplete() {
        // An empty image id means no delete takes place. The callback receives -1 and the next
        // step is called at once, so later steps still run.
        if (AppUtils.isNotEmpty(imageId)) {
            // The match is on the id column, so image i3 gives CommentImages.id="i3" and only rows
            // with that id are removed.
            String selection = "CommentImages.id=\"" + imageId + "\"";

            // The selection arguments stay null because the value is already in the selection
            // string.
            new DeleteQueryHandler(resolver, DealerProviderContract.CommentImagesTable.CONTENT_URI, selection, null,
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
