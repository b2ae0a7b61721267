package com.evvolio.mobiledealerconnect.common.command.sync.collection;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ImageTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

/**
 * CompletionListener to wipe images from the image table
 */
public class ImageSyncCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    private final List<Image> images;

    public ImageSyncCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                            final List<Image> images, final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.images = images;
    }

    @Override
    public void onComplete() {
        // A null or empty list runs no delete and reports -1 to the listener; next is then called
        // directly in that case, so the chain continues.
        if (images != null && images.size() > 0) {
            String selection = "";
            String[] selectionArgs = new String[images.size()];
            // Builds one "Image.imageID=?" term per image joined by OR, so two images give
            // "Image.imageID=? OR Image.imageID=?" with one argument per term, in the same order.
            for (int i=0; i<images.size(); ++i) {
                selection += "Image.imageID=?";
                selectionArgs[i] = String.valueOf(images.get(i).getId());
                if (i < images.size() - 1) {
                    selection += " OR ";
                }
            }
            Logger.logMessage("SYNC IMAGE SELECTION = " + selection);
            // next goes to the handler on this path, so later commands run after the delete; the
            // else path calls next directly.
            new DeleteQueryHandler(resolver, ImageTable.CONTENT_URI, selection,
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
