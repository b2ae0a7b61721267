/*
 * Fetches the MenuItem that a Folder refers to, by looking up the folder's menu item id in the
 * menu item table. Calling onComplete, the CompletionListener entry point, validates the folder
 * and then builds a bound selection on menuID. That selection goes to an AsyncQuery with an
 * onSuccess handler and the supplied completionListener, and the query is started. The handler
 * turns the matching row into a new MenuItem and gives it to the AsyncOperation callback. A
 * missing folder, menu item or id, or no matching row, results in the callback receiving null.
 */
package com.evvolio.mobiledealerconnect.common.query.menu;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

/**
 * Query that loads a Folder's MenuItem
 */
public class MenuItemFolderQuery implements CompletionListener {

    private final ContentResolver contentResolver;
    /**
     * Receives a single MenuItem or null, not a list.
     */
    private final AsyncOperation<MenuItem> listener;
    private final Folder folder;
    private final CompletionListener completionListener;

    /**
     * Public constructor
     *
     * @param contentResolver   Content resolver
     * @param listener          callback function
     * @param folder            Folder
     * @param completionListener the CompletionListener to fire when its time
     */
    public MenuItemFolderQuery(ContentResolver contentResolver, AsyncOperation<MenuItem> listener, Folder folder,
            CompletionListener completionListener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.folder = folder;
        this.completionListener = completionListener;
    }

    /**
     * @see CompletionListener
     */
    @Override
    public void onComplete() {
        // Checks the whole chain so that getMenuItem().getId() below cannot throw; any missing
        // link makes the listener receive null.
        if (folder == null || folder.getMenuItem() == null || folder.getMenuItem().getId() == null) {
            if (listener != null) {
                listener.readCommandPerformed(null);
            }
            return;
        }

        // Matches on menuID, so the result is a freshly read MenuItem rather than the folder's own
        // object.
        String selection = "MenuItem.menuID=?";
        String[] selectionArgs = {String.valueOf(folder.getMenuItem().getId())};

        AsyncQuery query = new AsyncQuery(contentResolver, DealerProviderContract.MenuItemTable.CONTENT_URI,
                DealerProviderContract.MenuItemTable.COLUMNS, selection, selectionArgs,
                new AsyncQuery.AsyncQueryListener() {

                    /**
                     * @see com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery.AsyncQueryListener
                     */
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // Stays null when the cursor has no rows, which is the value the listener
                        // then receives.
                        MenuItem menuItem = null;
                        // Each pass overwrites menuItem, so if several rows match only the last
                        // one is delivered.
                        while (cursor.moveToNext()) {
                            menuItem = new MenuItem(cursor);
                        }
                        // Closed before the callback, after the last row has been read.
                        cursor.close();

                        if (listener != null) {
                            listener.readCommandPerformed(menuItem);
                        }
                    }
                }, completionListener);

        // Starts the lookup; the MenuItem arrives through onSuccess.
        query.onComplete();
    }
}
