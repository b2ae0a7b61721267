/*
 * Deletes one content row from the content table by its content id. The count goes to the
 * DeleteResultCallback, and DeleteQueryHandler then notifies the optional CompletionListener.
 * Nothing happens until onComplete is called, so another operation can trigger this task when it
 * finishes.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.content;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class ContentDeleteTask implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener listener;
    private final Content content;

    public ContentDeleteTask(ContentResolver resolver, DeleteResultCallback callback, Content content, CompletionListener listener) {
        this.resolver = resolver;
        this.callback = callback;
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void onComplete() {
        // A null content or null id skips the delete and reports -1 to the callback. The
        // completion listener is not notified on this path.
        if (content != null && content.getId() != null) {
            // The selection names the table-qualified column and binds the id as its single
            // argument.
            String selection = "Content.contentID=?";
            DeleteQueryHandler queryHandler = new DeleteQueryHandler(
                    resolver, DealerProviderContract.ContentTable.CONTENT_URI, selection, new String[]{content.getId()}, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(int count) {
                    if (callback != null) {
                        callback.onDeleted(count);
                    }
                }
            }, listener);
            queryHandler.onComplete();
        } else if (callback != null) {
            callback.onDeleted(-1);
        }
    }

}
