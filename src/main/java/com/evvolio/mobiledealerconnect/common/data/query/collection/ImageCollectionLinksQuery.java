/*
 * Reads the links between images and collections for a list of images through the ContentResolver
 * and passes them to an AsyncOperation. When onComplete is called, it joins one escaped equality
 * test per image id with OR. It then starts an AsyncQuery on the collection-to-image table with a
 * listener that builds a CollectionToImage from each row, and passes the next CompletionListener
 * along. A null or empty image list is answered immediately with an empty list.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class ImageCollectionLinksQuery implements CompletionListener {

    private final AsyncOperation<List<CollectionToImage>> callback;
    private final List<Image> images;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public ImageCollectionLinksQuery(ContentResolver resolver, AsyncOperation<List<CollectionToImage>> callback, List<Image> images,
                                     CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.images = images;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // Final so the anonymous listener can append to it, and also used empty on the
        // early-return path.
        final LinkedList<CollectionToImage> links = new LinkedList<>();

        // The early return builds no AsyncQuery, so next is not passed on from here.
        if (!AppUtils.hasElements(images)) {
            if (callback != null) {
                callback.readCommandPerformed(links);
            }
            return;
        }

        String selection = "";
        // Image ids 3 and 5 produce CollectionToImage.images='3' OR CollectionToImage.images='5'.
        // The index check keeps OR off the last term.
        for (int i = 0; i < images.size(); i++) {
            selection +=
                    "CollectionToImage.images=" +
                            DatabaseUtils.sqlEscapeString(String.valueOf(images.get(i).getId()));
            if (i < (images.size() - 1)) {
                selection += " OR ";
            }
        }

        new AsyncQuery(this.resolver,
                DealerProviderContract.CollectionToImageTable.CONTENT_URI,
                DealerProviderContract.CollectionToImageTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // Every row becomes one link in cursor order, and the cursor is closed
                        // before the list reaches the callback.
                        while (cursor.moveToNext()) {
                            CollectionToImage link = new CollectionToImage(cursor);
                            links.add(link);
                        }

                        cursor.close();

                        if (callback != null) {
                            callback.readCommandPerformed(links);
                        }
                    }
                },
                next).onComplete();
    }
}
