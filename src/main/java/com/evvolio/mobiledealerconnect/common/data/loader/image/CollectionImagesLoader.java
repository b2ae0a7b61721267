/*
 * Loads the images linked to a collection through the CollectionToImage join, as one step in a
 * chain of CompletionListener objects. When the guard passes, onComplete filters the
 * images-to-collections join by the collection id, passes next on to an AsyncQuery and triggers
 * it. The query's listener builds one Image per row, stores the list on the collection and hands
 * it to the optional callback. When the guard fails, the callback gets an empty list and the chain
 * continues directly.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class CollectionImagesLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<Image>> callback;
    private final Collection collection;
    private final CompletionListener next;

    public CollectionImagesLoader(ContentResolver resolver,
                                  AsyncOperation<List<Image>> callback,
                                  Collection collection,
                                  CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.collection = collection;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Shared by both branches, so the callback gets an empty list, not null, when no query
        // runs or no rows match.
        final List<Image> images = new LinkedList<>();

        if (collection != null && collection.getTitle() != null) {

            String collectionWhere = "CollectionToImage.collections=?";
            // The collection id fills the single ? in the filter, bound as text.
            String[] collectionWhereArgs = {String.valueOf(collection.getId())};

            // Rows come from the join URI but are read with the Image table's columns, which lets
            // each row be turned into an Image.
            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.ImagesToCollectionsJoin.CONTENT_URI,
                    DealerProviderContract.ImageTable.COLUMNS,
                    collectionWhere,
                    collectionWhereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            while (cursor.moveToNext()) {

                                Image image = new Image(cursor);
                                images.add(image);
                            }
                            cursor.close();
                            // Stored on the collection before the callback, so the collection
                            // already holds the list when the callback sees it. Unlike the special
                            // and hotspot loaders, the images get no link back to their owner.
                            collection.setImages(images);

                            if (callback != null) {
                                callback.readCommandPerformed(images);
                            }
                        }
                    },
                    next);
            asyncQuery.onComplete();
        }
        else {

            // On this branch next is not handed to any query, so it is called directly.
            if (callback != null) {

                callback.readCommandPerformed(images);
            }

            if (next != null) {
                next.onComplete();
            }
        }
    }
}
