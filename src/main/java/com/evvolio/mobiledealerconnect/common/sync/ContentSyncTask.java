/*
 * Loads an old and a new Content and, once both are available, which onReady signals, runs a
 * ContentSyncOperation with this task as the source of both values.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;

public class ContentSyncTask extends DualSourceLoader<Content> {

    private SyncCallback<Content> callback;

    public ContentSyncTask(Context context, SyncCallback<Content> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onReady() {
        new ContentSyncOperation(context, callback).sync(this);
    }
}
