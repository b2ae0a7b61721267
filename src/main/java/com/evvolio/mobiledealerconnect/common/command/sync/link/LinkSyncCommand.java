package com.evvolio.mobiledealerconnect.common.command.sync.link;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.LinkTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

/**
 * CompletionListener to wipe link entries for a content from the link table
 */
public class LinkSyncCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    private final Content content;

    public LinkSyncCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                           final Content content, final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.content = content;
    }

    @Override
    public void onComplete() {
        // Without a content nothing is deleted, -1 goes to the listener, and next is called
        // directly, so the chain continues.
        if (content != null) {
            String selection = "Link.content=?";
            // The content id is passed as a string bound argument, so every link row whose content
            // column matches is removed.
            String[] selectionArgs = new String[]{String.valueOf(content.getId())};
            Logger.logMessage("SYNC LINK SELECTION = " + selection);
            // Handing next to the handler lets the following command start after this delete has
            // run; the else path calls next directly.
            new DeleteQueryHandler(resolver, LinkTable.CONTENT_URI, selection,
                    selectionArgs, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(final int rowsDeleted) {
                    if (listener != null) {
                        listener.onDeleted(rowsDeleted);
                    }
                }
            }, next).onComplete();
        } else {
            if (listener != null) {
                listener.onDeleted(-1);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
