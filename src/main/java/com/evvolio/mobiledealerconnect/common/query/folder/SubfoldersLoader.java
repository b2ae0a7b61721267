/*
 * Loads the direct children of a folder and attaches them to it, as one step in a chain of
 * completion listeners. onComplete uses AsyncQuery to query folders whose parentFolder column
 * equals the given folder's id, and collects them in a list. It stores that list on the parent,
 * passes it to the callback, and hands nextCommand to AsyncQuery.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

/**
 * This command will retrieve the list of {@link Folder} objects which are subfolders of the given
 * folder.
 *
 */
public class SubfoldersLoader implements CompletionListener {
    private final Folder folder;
    private final ContentResolver resolver;
    private final AsyncOperation<List<Folder>> callback;
    private final CompletionListener nextCommand;

    public SubfoldersLoader(ContentResolver resolver, AsyncOperation<List<Folder>> callback,
                            Folder folder, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.folder = folder;
        this.nextCommand = next;
    }

    @Override
    public void onComplete() {
        // The list is created before the branch so both paths report a list rather than null.
        final List<Folder> subfolders = new LinkedList<>();

        // A null folder yields an empty list without querying, then runs nextCommand directly.
        if (folder != null) {
            // Only one level is loaded; grandchildren are not fetched here.
            String selection = "Folder.parentFolder=?";
            AsyncQuery query = new AsyncQuery(resolver,
                    DealerProviderContract.FolderTable.CONTENT_URI,
                    DealerProviderContract.FolderTable.COLUMNS,
                    selection, new String[]{String.valueOf(folder.getId())},
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Folder subfolder = new Folder(cursor);
                                subfolders.add(subfolder);
                            }
                            cursor.close();
                            // The parent stores the same list instance the callback receives, so
                            // changes made through either are visible in both.
                            folder.setSubfolders(subfolders);
                            // A folder without children still gets an empty list set and reported.
                            if(callback!=null){
                                callback.readCommandPerformed(subfolders);
                            }

                        }

                    }, nextCommand);
            query.onComplete();
        }else {
            if(callback!=null){
                callback.readCommandPerformed(subfolders);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }

    }
}
