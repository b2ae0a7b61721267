/*
 * Deletes several content rows at once by combining their ids into one OR selection, then hands it
 * to DeleteQueryHandler. The callback receives the total number of rows removed, and the optional
 * completion listener is notified afterwards. Work starts only when onComplete is called.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.content;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class ContentListDeleteTask implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener listener;
    private final List<Content> contents;

    public ContentListDeleteTask(ContentResolver resolver, DeleteResultCallback callback, List<Content> contents, CompletionListener listener) {
        this.resolver = resolver;
        this.callback = callback;
        this.listener = listener;
        this.contents = contents;
    }

    @Override
    public void onComplete() {
        // A null or empty list reports -1 and skips the delete. The completion listener is not
        // called in that case.
        if (contents != null && contents.size() > 0 ) {
            String selection = "";
            String[] selectionArgs = new String[contents.size()];
            // Builds one placeholder per item and joins them with OR; for example, three contents
            // give "Content.contentID=? OR Content.contentID=? OR Content.contentID=?" with their
            // three ids as arguments.
            for (int i = 0; i < contents.size(); i++) {
                selection += "Content.contentID=?";
                // String.valueOf turns a null id into the text "null" instead of skipping that
                // item.
                selectionArgs[i] = String.valueOf(contents.get(i).getId());
                if (i < contents.size() - 1) {
                    selection += " OR ";
                }
            }
            // Only the selection with placeholders is logged, not the id values.
            Logger.logMessage("SYNC CONTENT SELECTION = " + selection);
            DeleteQueryHandler queryHandler = new DeleteQueryHandler(
                    resolver, DealerProviderContract.ContentTable.CONTENT_URI, selection, selectionArgs, new DeleteQueryHandler.DeleteListener() {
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
