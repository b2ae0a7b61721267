/*
 * Looks up the full Resource record that a hotspot refers to and reports it to an AsyncOperation
 * callback, as one step in a chain of CompletionListener objects. Calling onComplete either starts
 * an AsyncQuery on the resource table, keyed by the hotspot's resource id, or reports null at once
 * when there is no id to look up. In the query branch the delegate is handed to the AsyncQuery and
 * is not called here. In the other branch the loader calls the delegate itself.
 */
package com.evvolio.mobiledealerconnect.common.load.resource;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class HotspotResourceLoader implements CompletionListener {
    private final AsyncOperation<Resource> callback;
    private final ContentResolver resolver;
    private final Hotspot hotspot;
    private final CompletionListener delegate;

    public HotspotResourceLoader(ContentResolver resolver, AsyncOperation<Resource> callback, Hotspot hotspot, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.hotspot = hotspot;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        Resource result = null;
        // All three links must be non-null; for example, a hotspot whose resource has a null id
        // skips the query and goes to the else branch.
        if (hotspot != null && hotspot.getResource() != null && hotspot.getResource().getId() != null) {
            String selection = "Resource.resourceID=?";
            // The id is bound as a selection argument through its string form instead of being
            // joined into the selection text.
            String[] selectionArgs = {String.valueOf(hotspot.getResource().getId())};
            AsyncQuery query =
                    new AsyncQuery(resolver, DealerProviderContract.ResourceTable.CONTENT_URI, DealerProviderContract.ResourceTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            Resource result = null;
                            // If several rows match, each one replaces the previous, so the last
                            // row wins; with no rows the callback receives null.
                            while (cursor.moveToNext()) {
                                result = new Resource(cursor);
                            }
                            cursor.close();
                            if (callback != null) {
                                callback.readCommandPerformed(result);
                            }
                        }
                    }, delegate);
            // This only starts the query; the callback fires later from onSuccess, not from this
            // method.
            query.onComplete();
        } else {
            // The result is still null here, so the callback gets a null Resource on this branch.
            if (callback != null) {
                callback.readCommandPerformed(result);
            }
            // With no AsyncQuery to pass the delegate to, the chain continues from here.
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }
}
