/*
 * Deletes collection-to-image rows for one image. If AppUtils.hasElements accepts the collections
 * list, only rows for those collections are deleted; otherwise every row for the image is deleted.
 * Each branch builds a selection and argument array and hands them to a DeleteQueryHandler, then
 * calls its onComplete. Along with them go a callback that forwards the deleted-row count to the
 * listener and the next command. Both branches read image.getId(), so the image must be set.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.collection;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.CollectionToImageTable;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

/**
 * CompletionListener to remove image entries from the collection-to-image table
 */
public class DeleteImageCollectionsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    private final List<Collection> collections;
    private final Image image;

    public DeleteImageCollectionsCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                                         final Image image, final List<Collection> collections,
                                         final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.image = image;
        this.collections = collections;
    }

    @Override
    public void onComplete() {
        if (AppUtils.hasElements(collections)) {
            // Delete the collection-to-image entries for image that belong to the provided collections
            StringBuilder wildCardBuilder = new StringBuilder();
            final int collectionSize = collections.size();
            // Slot 0 holds the image id for the first placeholder, and slots 1 to n hold the
            // collection ids in list order, matching the IN list. For image "A" and collections
            // "c1", "c2", the arguments are ["A", "c1", "c2"] and the IN list becomes (?,?).
            String[] selectionArgs = new String[collectionSize + 1];
            selectionArgs[0] = image.getId();
            for (int i=0; i<collectionSize; ++i) {
                wildCardBuilder.append("?");
                // A comma is added between placeholders but not after the last, so two collections
                // give "?,?".
                if (i < (collectionSize - 1)) {
                    wildCardBuilder.append(",");
                }
                selectionArgs[i + 1] = collections.get(i).getId();
            }
            String selection = "CollectionToImage.images=? " +
                    " AND CollectionToImage.collections IN (" + wildCardBuilder.toString() + ")";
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
            // Delete all entries for provided image
            deleteByImage();
        }
    }

    /**
     * Used when no collections are given. Matching on the image column alone removes the image
     * from all its collections, and the same listener and next are passed on as in the other
     * branch.
     */
    private void deleteByImage() {
        // Delete all entries for provided image
        String selection = "CollectionToImage.images=?";
        String[] selectionArgs = new String[]{image.getId()};
        new DeleteQueryHandler(resolver, CollectionToImageTable.CONTENT_URI, selection,
                selectionArgs, new DeleteQueryHandler.DeleteListener() {
            @Override
            public void onDeleted(final int rowsDeleted) {
                if (listener != null) {
                    listener.onDeleted(rowsDeleted);
                }
            }
        }, next).onComplete();
    }
}
