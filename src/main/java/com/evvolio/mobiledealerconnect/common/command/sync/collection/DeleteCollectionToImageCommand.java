/*
 * Removes rows from the collection-to-image table whose image column matches any image in the
 * given list, as one link in a chain of CompletionListener commands. When onComplete runs, it
 * builds an OR selection with one placeholder per image. It hands that selection, a callback that
 * forwards the deleted-row count to the listener, and the next command to a DeleteQueryHandler,
 * then calls the handler's onComplete. Because next goes to the handler, the chain continues after
 * this step.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.collection;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.CollectionToImageTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

/**
 * CompletionListener to remove image entries from the collection-to-image table
 */
public class DeleteCollectionToImageCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    /**
     * Images whose ids become the selection arguments; the list is only read, and only when
     * onComplete runs.
     */
    private final List<Image> images;

    public DeleteCollectionToImageCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                                          final List<Image> images, final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.images = images;
    }

    @Override
    public void onComplete() {
        // A null or empty list reports -1 and then calls next directly, which continues the chain
        // past this command.
        if (images != null && images.size() > 0) {
            String selection = "";
            // One argument slot per image keeps placeholders and values aligned by index. For ids
            // 7, 9 and 12 the loop builds "CollectionToImage.images=? OR
            // CollectionToImage.images=? OR CollectionToImage.images=?" with arguments ["7", "9",
            // "12"].
            String[] selectionArgs = new String[images.size()];
            for (int i=0; i<images.size(); ++i) {
                selection += "CollectionToImage.images=?";
                selectionArgs[i] = String.valueOf(images.get(i).getId());
                // The separator is skipped after the last term so the selection does not end in a
                // dangling OR.
                if (i < images.size() - 1) {
                    selection += " OR ";
                }
            }
            Logger.logMessage("SYNC DeleteImageToCollectionByImageCommand SELECTION = " + selection);
            new DeleteQueryHandler(resolver, CollectionToImageTable.CONTENT_URI, selection,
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
