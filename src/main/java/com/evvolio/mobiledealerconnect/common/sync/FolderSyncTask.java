/*
 * Loads the old and new folder lists and, when onReady fires, hands both to a new FolderSync with
 * this task as the source.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;

import java.util.List;

public class FolderSyncTask extends DualSourceLoader<List<Folder>> {

    public FolderSyncTask(Context context, SyncCallback<List<Folder>> callback) {
        super(context);
    }

    @Override
    public void onReady() {
        new FolderSync(context).sync(this);
    }
}
