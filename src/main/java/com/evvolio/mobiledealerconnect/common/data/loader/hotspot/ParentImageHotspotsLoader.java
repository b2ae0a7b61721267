/*
 * Loads the hotspots whose parentImage column matches a given image, as one step in a chain of
 * CompletionListener objects. When the image has an id, onComplete builds an AsyncQuery on the
 * HotSpot table, hands it the next step and triggers it. The query's listener turns each row into
 * a Hotspot, links it back to the image, stores the list on the image and reports it to the
 * optional callback. Without an image or id, it reports an empty list and calls next itself, so
 * the chain moves on in both cases.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.hotspot;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ParentImageHotspotsLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<Hotspot>> callback;
    private final Image parentImage;
    private final CompletionListener next;

    public ParentImageHotspotsLoader(ContentResolver resolver,
                               AsyncOperation<List<Hotspot>> callback,
                               Image parentImage,
                               CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.parentImage = parentImage;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Created before the branch so that both paths report a list: the callback gets an empty
        // list, not null, when nothing matches or no query runs.
        final List<Hotspot> hotspots = new LinkedList<>();
        if (parentImage != null && parentImage.getId() != null) {

            String where = "HotSpot.parentImage=?";
            // The id is bound as text to the single ? placeholder, so an id of 7 is passed as "7".
            String[] whereArgs = {String.valueOf(parentImage.getId())};

            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.HotSpotTable.CONTENT_URI,
                    DealerProviderContract.HotSpotTable.COLUMNS,
                    where,
                    whereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            while (cursor.moveToNext()) {

                                Hotspot hotspot = new Hotspot(cursor);
                                // Each hotspot points back to the same parentImage instance that
                                // then stores the list, so the image and its hotspots refer to
                                // each other.
                                hotspot.setParentImage(parentImage);
                                hotspots.add(hotspot);

                            }
                            cursor.close();

                            // The list is stored on the image before the callback runs, so a
                            // callback that reads the image already sees it.
                            parentImage.setHotspots(hotspots);

                            if (callback != null) {
                                callback.readCommandPerformed(hotspots);
                            }
                        }
                    },
                    next);
            asyncQuery.onComplete();
        }
        else {

            if (callback != null) {
                callback.readCommandPerformed(hotspots);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
