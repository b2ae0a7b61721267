/*
 * Hands a list of Folder objects to SyncFoldersCommand through the content resolver and relays the
 * deleted row count to the caller's IntCallback. The class is a stateless, lazily created
 * singleton with a single method.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.folder.SyncFoldersCommand;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Folder operations.
 */
public class FolderOps {

    private static FolderOps instance;

    private FolderOps() {
    }

    public static synchronized FolderOps getInstance() {
        if (instance == null) {
            instance = new FolderOps();
        }
        return instance;
    }

    public void saveFolders(Context context, final List<Folder> folders, final ProviderFacade.IntCallback callback) {
        // The list and a trailing null go to the command unchecked, and onComplete follows
        // immediately. The callback must be non-null because onDeleted calls it without a guard.
        new SyncFoldersCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, folders, null).onComplete();
    }
}
