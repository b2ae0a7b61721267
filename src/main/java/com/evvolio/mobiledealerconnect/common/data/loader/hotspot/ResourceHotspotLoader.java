/*
 * Reads the single hotspot attached to a resource, as one step in a chain of CompletionListener
 * objects. When the resource has an id, onComplete queries the HotSpot table by its resource
 * column, passes next on to the AsyncQuery and triggers it. The query's listener builds the
 * hotspot from the rows, sets it on the resource and reports it to the optional callback. The same
 * result object therefore reaches both the resource and the callback.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.hotspot;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class ResourceHotspotLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<Hotspot> callback;
    private final Resource resource;
    private final CompletionListener next;

    public ResourceHotspotLoader(ContentResolver resolver,
                                 AsyncOperation<Hotspot> callback,
                                 Resource resource,
                                 CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.resource = resource;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // With no resource or no id nothing is queried and the callback gets null; next is then
        // called directly.
        if (resource != null && resource.getId() != null) {

            String where = "HotSpot.resource=?";
            String[] whereArgs = {String.valueOf(resource.getId())};

            AsyncQuery asyncQuery = new AsyncQuery(resolver,
                    DealerProviderContract.HotSpotTable.CONTENT_URI,
                    DealerProviderContract.HotSpotTable.COLUMNS,
                    where,
                    whereArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            // Stays null when no row matches, so the resource's hotspot is then
                            // set to null and the callback also receives null.
                            Hotspot hotspot = null;
                            // Each row replaces the one before it, so if several rows match only
                            // the last is kept: rows A then B leave B.
                            while (cursor.moveToNext()) {

                                hotspot = new Hotspot(cursor);
                            }
                            cursor.close();

                            // Set before the callback runs, so a callback that reads the resource
                            // already sees the new hotspot.
                            resource.setHotspot(hotspot);

                            if (callback != null) {
                                callback.readCommandPerformed(hotspot);
                            }
                        }
                    },
                    next);
            asyncQuery.onComplete();
        }
        else {

            if (callback != null) {
                callback.readCommandPerformed(null);
            }

            if (next != null) {
                next.onComplete();
            }
        }
    }
}
