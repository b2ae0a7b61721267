/*
 * Loads the folders that belong to a menu item as one step in a chain of completion listeners.
 * onComplete queries the folder content URI through AsyncQuery, filtered on the menu item id. It
 * links each resulting folder back to the menu item and delivers the list to the callback, and
 * nextCommand is handed to AsyncQuery to continue the chain. Without a usable id it answers with
 * an empty list and runs nextCommand itself.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

/**
 * This command will retrieve the list of {@link Folder} objects belonging to the given {@link
 * MenuItem}.
 *
 */
public class FoldersOfMenuItemLoader implements CompletionListener {
    private final MenuItem menuItem;
    private final ContentResolver resolver;
    private final AsyncOperation<List<Folder>> callback;
    private final CompletionListener nextCommand;

    public FoldersOfMenuItemLoader(ContentResolver resolver, AsyncOperation<List<Folder>> callback,
                                   MenuItem menuItem, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.menuItem = menuItem;
        this.nextCommand = next;
    }

    @Override
    public void onComplete() {
        final LinkedList<Folder> folders = new LinkedList<>();
        // A null item or id returns an empty list without querying, and nextCommand is run
        // directly.
        if (menuItem != null && menuItem.getId() != null) {
            // Folders are matched on their menuItem column, which holds the item's id as a string.
            String selection = "Folder.menuItem=?";
            AsyncQuery query = new AsyncQuery(resolver,
                    DealerProviderContract.FolderTable.CONTENT_URI,
                    DealerProviderContract.FolderTable.COLUMNS,
                    selection, new String[]{String.valueOf(menuItem.getId())},
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Folder folder = new Folder(cursor);
                                // Each loaded folder gets the in-memory menu item object, so
                                // callers can navigate back without another query.
                                folder.setMenuItem(menuItem);
                                folders.add(folder);
                            }
                            cursor.close();

                            // The callback gets the list after the cursor is closed; a menu item
                            // with no folders yields an empty list rather than null.
                            if(callback!=null){
                                callback.readCommandPerformed(folders);
                            }
                        }
                    },
                    nextCommand);
            query.onComplete();
        }else {
            if(callback!=null){
                callback.readCommandPerformed(folders);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
