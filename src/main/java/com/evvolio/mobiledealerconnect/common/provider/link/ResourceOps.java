/*
 * Passes a list of Resource objects to ResourceSyncCommand through the content resolver and relays
 * the deleted row count to the caller's IntCallback. The class is a lazily created singleton with
 * no state beyond that instance.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.resource.ResourceSyncCommand;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Resource operations.
 */
public class ResourceOps {

    private static ResourceOps instance;

    private ResourceOps() {
    }

    public static synchronized ResourceOps getInstance() {
        if (instance == null) {
            instance = new ResourceOps();
        }
        return instance;
    }

    public void saveResources(Context context, final List<Resource> resources, final ProviderFacade.IntCallback callback) {
        // The list is passed unchecked with a trailing null, and onComplete is chained straight
        // onto the new command. Because the callback is called without a null guard, callers must
        // provide one.
        new ResourceSyncCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, resources, null)
                .onComplete();
    }
}
