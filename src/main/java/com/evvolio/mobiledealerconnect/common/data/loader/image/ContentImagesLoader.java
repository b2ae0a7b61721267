/*
 * Loads the images linked to a content item through the ContentToImage join, as one step in a
 * chain of CompletionListener objects. When the content has an id, onComplete filters the
 * images-to-contents join by that id, gives next to an AsyncQuery and triggers it. The query's
 * listener builds an Image per row, stores the list on the content and passes it to the optional
 * callback. Both branches report a list object, so callers can iterate the result without a null
 * check.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentImagesLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<Image>> callback;
    private final Content content;
    private final CompletionListener next;

    public ContentImagesLoader(ContentResolver resolver,
                              AsyncOperation<List<Image>> callback,
                              Content content,
                              CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.content = content;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Created ahead of the branch so that the no-query path also reports an empty list rather
        // than null.
        final List<Image> images = new LinkedList<>();

        // Without content or an id no query runs and next is called directly.
        if (content != null && content.getId() != null) {

            String contentWhere = "ContentToImage.contents=?";
            // The content id is bound as text to the one ? placeholder, so an id of 42 is passed
            // as "42".
            String[] contentWhereArgs = {String.valueOf(content.getId())};

            // The join URI is read with the Image table's columns, so each row can build an Image
            // directly.
            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.ImagesToContentsJoin.CONTENT_URI,
                    DealerProviderContract.ImageTable.COLUMNS,
                    contentWhere,
                    contentWhereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            while (cursor.moveToNext()) {

                                Image image = new Image(cursor);
                                images.add(image);
                            }
                            cursor.close();
                            // Set before the callback runs, so the content already holds the
                            // images when the callback is told.
                            content.setImages(images);

                            if (callback != null) {
                                callback.readCommandPerformed(images);
                            }
                        }
                    },
                    next);
            asyncQuery.onComplete();
        }
        else {

            if (callback != null) {

                callback.readCommandPerformed(images);
            }

            if (next != null) {
                next.onComplete();
            }
        }
    }
}
