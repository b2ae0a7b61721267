/*
 * Runs CollectionDeleteTask for one Collection through the content resolver and relays its deleted
 * row count to the caller's IntCallback. The class is a lazily created singleton with no state
 * beyond its instance.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.collection2.CollectionDeleteTask;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

/**
 * An abstraction of delete and sync actions for Collection operations.
 */
public class CollectionOps {

    private static CollectionOps instance;

    private CollectionOps() {
    }

    public static synchronized CollectionOps getInstance() {
        if (instance == null) {
            instance = new CollectionOps();
        }
        return instance;
    }

    public void saveCollection(Context context, Collection collection, final ProviderFacade.IntCallback callback) {
        // The command gets the collection as given, with null as its last argument, and onComplete
        // is called at once. The callback has no null guard, so callers must always pass one.
        new CollectionDeleteTask(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, collection, null).onComplete();
    }
}
