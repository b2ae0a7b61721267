/*
 * Loads the MenuItems whose menuID is any of a given list of ids and passes them as one list to an
 * AsyncOperation callback. onComplete, the CompletionListener entry point, turns the ids into a
 * SQL IN clause with one bound placeholder per id. It then runs that clause through an AsyncQuery
 * on the menu item table, together with an onSuccess handler and the caller's completionListener.
 * Each returned row becomes a MenuItem in the list. When AppUtils.hasElements rejects the ids, the
 * callback receives an empty list at once and no query is made.
 */
package com.evvolio.mobiledealerconnect.common.query.menu;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Query that loads a list of  MenuItems for the specified ids
 *
 * @see CompletionListener
 */
public class MenuItemIdsQuery implements CompletionListener {

    private final ContentResolver contentResolver;
    private final AsyncOperation<List<MenuItem>> listener;
    /**
     * Each entry becomes one bound selection argument, so the ids are passed as text exactly as
     * given.
     */
    private final List<String> ids;
    private final CompletionListener completionListener;

    /**
     * Public constructor
     *
     * @param contentResolver Content resolver
     * @param listener        callback function
     * @param ids             List of ids
     * @param completionListener the CompletionListener to fire when its time
     */
    public MenuItemIdsQuery(ContentResolver contentResolver, AsyncOperation<List<MenuItem>> listener,
                            List<String> ids, CompletionListener completionListener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.ids = ids;
        this.completionListener = completionListener;
    }

    /**
     * @see CompletionListener
     */
    @Override
    public void onComplete() {
        // Delivered on both paths, so callers always get a list, empty when nothing matched or no
        // ids were given.
        final List<MenuItem> menuItems = new LinkedList<>();
        if (AppUtils.hasElements(ids)) {
            // Built as one ? per id, joined by commas; for ids ["a","b","c"] it ends as "?,?,?"
            // with the args {"a","b","c"}.
            String idList = "";
            // Sized to match the placeholders one to one, which SQLite requires for the bound
            // arguments to line up.
            String[] selectionArgs = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idList += "?";
                selectionArgs[i] = ids.get(i);
                // Adds a comma only between entries, so there is no trailing comma; a single id
                // gives just "?".
                if (i + 1 < ids.size()) {
                    idList += ",";
                }
            }

            // Duplicate ids give extra placeholders, but IN still matches each row once.
            String selection = "MenuItem.menuID IN (" + idList + ")";
            AsyncQuery query = new AsyncQuery(contentResolver, DealerProviderContract.MenuItemTable.CONTENT_URI,
                    DealerProviderContract.MenuItemTable.COLUMNS, selection, selectionArgs,
                    new AsyncQuery.AsyncQueryListener() {

                        /**
                         * @see com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery.AsyncQueryListener
                         */
                        @Override
                        public void onSuccess(Cursor cursor) {
                            // Rows are appended in cursor order, so nothing here reorders them to
                            // follow the ids list.
                            while (cursor.moveToNext()) {
                                MenuItem menuItem = new MenuItem(cursor);
                                menuItems.add(menuItem);
                            }
                            // The cursor is closed before the list is handed over.
                            cursor.close();

                            if (listener != null) {
                                listener.readCommandPerformed(menuItems);
                            }
                        }
                    }, completionListener);

            // Starts the query only on the non-empty path; the else branch answers directly.
            query.onComplete();
        } else {
            // Reached when AppUtils.hasElements rejects the ids, so the listener gets the empty
            // list without any query.
            if (listener != null) {
                listener.readCommandPerformed(menuItems);
            }
        }
    }
}
