/*
 * Looks up a folder by its folder ID in one of two ways. Run as a completion step, it uses an
 * AsyncQuery against the folder content URI and reports through the callback, chaining no further
 * command. Called through findFolder, it queries directly through the database helper and returns
 * its result to the caller instead.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * This command will retrieve the {@link Folder} object matching the given folder ID.
 *
 */
public class FolderByIdLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<Folder> callback;
    private final String folderId;

    public FolderByIdLoader(ContentResolver resolver,
                            AsyncOperation<Folder> callback,
                            String folderId) {
        this.resolver = resolver;
        this.callback = callback;
        this.folderId = folderId;
    }

    @Override
    public void onComplete() {
        if(AppUtils.isNotEmpty(folderId)){
            String selection = "Folder.folderID=?";
            // The last AsyncQuery argument is null, so no follow-up command is chained after this
            // lookup.
            AsyncQuery query = new AsyncQuery(resolver,
                DealerProviderContract.FolderTable.CONTENT_URI,
                DealerProviderContract.FolderTable.COLUMNS,
                selection, new String[]{folderId},
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // The callback fires once per matching row, so a missing folder produces
                        // no callback at all and duplicate IDs would produce several calls.
                        while (cursor.moveToNext()) {
                            Folder folder = new Folder(cursor);
                            if(callback!=null){
                                callback.readCommandPerformed(folder);
                            }

                        }
                        cursor.close();

                    }
                },
                    null);
            query.onComplete();
        }else {
            // An empty ID is answered immediately with null.
            if(callback!=null){
                callback.readCommandPerformed(null);
            }
        }

    }

    /**
     * This lookup is synchronous and does not check folderId first; it returns the last matching
     * row's folder, or null when nothing matches or no cursor is returned.
     */
    public Folder findFolder(Context context){
        String query = " SELECT Folder.*  FROM Folder WHERE Folder.folderID=?";
        String[] params = new String[]{folderId};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, params);
        Folder folder = null;
        if(cursor!=null){
            while (cursor.moveToNext()){
                folder = new Folder(cursor);
            }
            cursor.close();
        }

        return folder;
    }
}
