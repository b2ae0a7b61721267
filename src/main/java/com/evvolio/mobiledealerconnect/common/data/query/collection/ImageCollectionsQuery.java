/*
 * Loads the collections that one image belongs to, using the provider's collections-to-images join
 * URI, and hands them to an AsyncOperation. onComplete filters on the escaped image id and starts
 * an AsyncQuery at once. Its listener builds a Collection per row, attaches the list to the image
 * and then calls back, and next is passed along to the AsyncQuery.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ImageCollectionsQuery implements CompletionListener {

    private final AsyncOperation<List<Collection>> callback;
    private final Image image;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public ImageCollectionsQuery(ContentResolver resolver, AsyncOperation<List<Collection>> callback, Image image, CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.image = image;
        this.next = next;
    }

    @Override
    public void onComplete() {

        final LinkedList<Collection> collections = new LinkedList<>();

        // Without an image or an image id there is nothing to filter on, so an empty list is
        // returned and no query starts.
        if (image == null || image.getId() == null) {
            if (callback != null) {
                callback.readCommandPerformed(collections);
            }
            return;
        }

        // An image id of 4 gives CollectionToImage.images='4'. The projection uses the collection
        // table's columns so rows can be turned into Collection objects.
        String selection = "CollectionToImage.images=" + DatabaseUtils.sqlEscapeString(String.valueOf(image.getId()));
        new AsyncQuery(this.resolver, DealerProviderContract.CollectionsToImagesJoin.CONTENT_URI,
                DealerProviderContract.CollectionTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        while (cursor.moveToNext()) {
                            Collection collection = new Collection(cursor);
                            collections.add(collection);
                        }

                        cursor.close();

                        // The image keeps the same list object that the callback then receives.
                        image.setCollections(collections);

                        if (callback != null) {
                            callback.readCommandPerformed(collections);
                        }
                    }
                }, next).onComplete();
    }
}
