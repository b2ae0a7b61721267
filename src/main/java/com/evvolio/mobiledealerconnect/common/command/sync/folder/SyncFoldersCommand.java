/*
 * Deletes local Folder rows matching the given folders' ids within a chain of CompletionListener
 * commands. onComplete joins one Folder.folderID test per folder with OR and runs it via a
 * DeleteQueryHandler on the Folder URI. It supplies a listener that relays the deleted count to
 * the optional callback, plus the next command. With no folders, it reports -1 and starts the next
 * command directly.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.folder;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class SyncFoldersCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    /**
     * Only read when onComplete runs, so the list contents at that moment decide what is deleted.
     */
    private final List<Folder> folders;

    public SyncFoldersCommand(final ContentResolver resolver, final DeleteResultCallback callback, final List<Folder> folders, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.folders = folders;
    }

    @Override
    public void onComplete() {
        // When the list is null or empty the callback is told -1 and nextCommand is invoked
        // directly, continuing the chain.
        if (folders != null && folders.size() > 0) {
            String selection = "";
            for (int i = 0; i < folders.size(); i++) {
                // A single folder with id 4 gives just Folder.folderID='4'; each extra folder
                // appends OR and another quoted test.
                selection += "Folder.folderID=" + DatabaseUtils.sqlEscapeString(String.valueOf(folders.get(i).getId()));
                if (i < folders.size()- 1) {
                    selection+= " OR ";
                }
            }
            Logger.logMessage("SYNC FOLDER SELECTION = " + selection);
            // Selection args are null because every value is already embedded in the selection
            // string.
            new DeleteQueryHandler(resolver,
                    DealerProviderContract.FolderTable.CONTENT_URI,
                    selection,
                    null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int count) {
                            if (callback != null) {
                                callback.onDeleted(count);
                            }
                        }
                    },
                    nextCommand).onComplete();
        }else{
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
