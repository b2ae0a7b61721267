/*
 * Loads the images that belong to a special, as one step in a chain of CompletionListener objects.
 * When the special has an id, onComplete queries the Image table directly by its special column,
 * gives next to an AsyncQuery and triggers it. The query's listener builds each Image, points it
 * back at the special, stores the list on the special and reports it to the optional callback. The
 * callback receives an empty list, not null, when nothing is found or no query runs.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class SpecialImagesLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<Image>> callback;
    private final Special special;
    private final CompletionListener next;

    public SpecialImagesLoader(ContentResolver resolver,
                               AsyncOperation<List<Image>> callback,
                               Special special,
                               CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.special = special;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Shared by both branches, so the else path reports this empty list.
        final List<Image> images = new LinkedList<>();
        // The special id is what is queried; without it nothing is read and next is called
        // directly.
        if (special != null && special.getSpecialID() != null) {

            // Unlike the collection and content loaders, this filters the Image table itself, with
            // no join; the special id fills the ? as text.
            String specialWhere = "Image.special=?";
            String[] specialWhereArgs = {String.valueOf(special.getSpecialID())};

            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.ImageTable.CONTENT_URI,
                    DealerProviderContract.ImageTable.COLUMNS,
                    specialWhere,
                    specialWhereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            while (cursor.moveToNext()) {

                                Image image = new Image(cursor);
                                // Each image links to the same special that then stores the list,
                                // so the special and its images refer to each other.
                                image.setSpecial(special);
                                images.add(image);

                            }
                            cursor.close();

                            // Stored before the callback runs, so a callback that reads the
                            // special already sees its images.
                            special.setImages(images);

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
