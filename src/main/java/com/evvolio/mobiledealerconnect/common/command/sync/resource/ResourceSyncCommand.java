/*
 * Deletes resource rows whose resourceID matches any resource in the given list, as one step of a
 * CompletionListener chain. When triggered, it joins one resourceID=? term per resource with OR
 * and pairs each term with that resource's id. It passes these to a DeleteQueryHandler, with a
 * callback that forwards the deleted-row count to the listener.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.resource;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ResourceTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

/**
 * CompletionListener to wipe resources based on a list of resources from the db
 */
public class ResourceSyncCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    private final List<Resource> resources;

    public ResourceSyncCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                               final List<Resource> resources, final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.resources = resources;
    }

    @Override
    public void onComplete() {
        // With no resources nothing is deleted, -1 is reported, and next is run directly.
        if (resources != null && resources.size() > 0) {
            String selection = "";
            // Arguments follow the list order, so argument i fills the i-th placeholder. With ids
            // 3 and 8 the selection is "Resource.resourceID=? OR Resource.resourceID=?" and the
            // arguments are ["3", "8"].
            String[] selectionArgs = new String[resources.size()];
            for (int i=0; i<resources.size(); ++i) {
                selection += "Resource.resourceID=?";
                selectionArgs[i] = String.valueOf(resources.get(i).getId());
                // No OR follows the final term, which keeps the selection well formed.
                if (i < resources.size() - 1) {
                    selection += " OR ";
                }
            }
            // The log line holds only the selection text with its placeholders; the id values stay
            // in selectionArgs.
            Logger.logMessage("SYNC RESOURCE SELECTION = " + selection);
            // On this path next is run through the handler, after the delete was issued.
            new DeleteQueryHandler(resolver, ResourceTable.CONTENT_URI, selection,
                    selectionArgs, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(final int rowsDeleted) {
                    if (listener != null) {
                        listener.onDeleted(rowsDeleted);
                    }
                }
            }, next).onComplete();
        } else {
            if (listener != null) {
                listener.onDeleted(-1);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
