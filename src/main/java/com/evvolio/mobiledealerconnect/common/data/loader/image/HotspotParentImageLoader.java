/*
 * Re-reads a hotspot's parent image from the Image table by its id and replaces the image object
 * the hotspot holds. It is one step in a chain of CompletionListener objects: with a usable id,
 * the query gets next and is triggered, and its listener sets the loaded image on the hotspot and
 * reports it to the optional callback. The callback receives an Image or null, never a list.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class HotspotParentImageLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<Image> callback;
    private final Hotspot hotspot;
    private final CompletionListener next;

    public HotspotParentImageLoader(ContentResolver resolver,
                              AsyncOperation<Image> callback,
                              Hotspot hotspot,
                              CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.hotspot = hotspot;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Each of the three checks guards the next call, so a hotspot without a parent image, or
        // one whose image has no id, skips the query instead of failing.
        if (hotspot != null && hotspot.getParentImage() != null && hotspot.getParentImage().getId() != null) {

            String where = "Image.imageID=?";
            String[] whereArgs = {String.valueOf(hotspot.getParentImage().getId())};

            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.ImageTable.CONTENT_URI,
                    DealerProviderContract.ImageTable.COLUMNS,
                    where,
                    whereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            // Stays null when no row matches, and in that case the hotspot's
                            // parent image is then set to null.
                            Image image = null;
                            // If several rows share the id, each replaces the last and only the
                            // final one is kept.
                            while (cursor.moveToNext()) {

                                image = new Image(cursor);

                            }
                            cursor.close();

                            // The id used for the query came from the old image object; that
                            // object is now replaced by the one built from the row.
                            hotspot.setParentImage(image);

                            if (callback != null) {
                                callback.readCommandPerformed(image);
                            }
                        }
                    },
                    next);
            asyncQuery.onComplete();
        }
        else {

            // This path passes null to the callback and then calls next directly.
            if (callback != null) {

                callback.readCommandPerformed(null);
            }

            if (next != null) {
                next.onComplete();
            }
        }
    }
}
