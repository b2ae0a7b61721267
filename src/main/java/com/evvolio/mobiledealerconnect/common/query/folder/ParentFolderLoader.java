/*
 * Resolves a folder's parent into a fully loaded Folder and stores it back on the child, as one
 * step in a chain of completion listeners. When the child has a parent reference with an id, an
 * AsyncQuery on the folder content URI fetches that row. The listener then replaces the child's
 * parent and reports it, and nextCommand goes to AsyncQuery. Otherwise the callback gets null and
 * nextCommand runs directly.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

/**
 * This command will retrieve the {@link Folder} object which is the parent for the given Folder.
 *
 */
public class ParentFolderLoader implements CompletionListener {
    private final Folder folder;
    private final ContentResolver resolver;
    private final AsyncOperation<Folder> callback;
    private final CompletionListener nextCommand;

    public ParentFolderLoader(ContentResolver resolver, AsyncOperation<Folder> callback,
                              Folder folder, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.folder = folder;
        this.nextCommand = next;
    }

    @Override
    public void onComplete() {
        // All three checks are needed because the query is keyed on the parent's id; a missing
        // link at any level means there is nothing to load.
        if(folder!=null && folder.getParentFolder()!=null && folder.getParentFolder().getId()!=null){
            String selection = "Folder.folderID=?";
            AsyncQuery query = new AsyncQuery(resolver,
                    DealerProviderContract.FolderTable.CONTENT_URI,
                    DealerProviderContract.FolderTable.COLUMNS,
                    selection, new String[]{String.valueOf(folder.getParentFolder().getId())},
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            Folder parent = null;
                            while (cursor.moveToNext()) {
                                parent = new Folder(cursor);
                                // If several rows match, the last one wins both as the stored
                                // parent and as the reported result; with no rows the child keeps
                                // its original parent reference and the callback gets null.
                                folder.setParentFolder(parent);
                            }
                            cursor.close();
                            if(callback!=null){
                                callback.readCommandPerformed(parent);
                            }
                        }
                    },
                    nextCommand);
            query.onComplete();
        }else {
            if(callback!=null){
                callback.readCommandPerformed(null);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
