/*
 * Loads the MenuItems linked to a Profile by querying a join of menu items and user profiles,
 * filtered on the profile id. onComplete, the CompletionListener entry point, checks the profile
 * and then sends a bound selection to an AsyncQuery on the join URI. It asks for the menu item
 * table's columns and passes an onSuccess handler plus the supplied completionListener, then
 * starts the query. The handler builds one MenuItem per row and passes the list to the
 * AsyncOperation callback. Unlike the list queries that answer with an empty list, this one gives
 * the callback null when the profile or its id is missing, or when the cursor is null.
 */
package com.evvolio.mobiledealerconnect.common.query.menu;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Query that loads a list of  MenuItems for a Profile
 *
 * @see CompletionListener
 */
public class MenuItemProfileQuery implements CompletionListener {

    private final ContentResolver contentResolver;
    private final AsyncOperation<List<MenuItem>> listener;
    /**
     * Source of the profile id that selects rows in the join.
     */
    private final Profile profile;
    private final CompletionListener completionListener;

    /**
     * Public constructor
     *
     * @param contentResolver Content resolver
     * @param listener        callback function
     * @param profile         Profile
     * @param completionListener the CompletionListener to fire when its time
     */
    public MenuItemProfileQuery(ContentResolver contentResolver, AsyncOperation<List<MenuItem>> listener,
            Profile profile, CompletionListener completionListener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.profile = profile;
        this.completionListener = completionListener;
    }

    /**
     * @see CompletionListener
     */
    @Override
    public void onComplete() {
        // Reports null rather than an empty list, so the listener must tell "no profile" apart
        // from "profile with no items".
        if (profile == null || profile.getProfileId() == null) {
            if (listener != null) {
                listener.readCommandPerformed(null);
            }
            return;
        }

        // The filter names the join table's userProfile column, which is why the query goes to the
        // join URI instead of the plain menu item URI.
        String selection = "MenuItemToUserProfile.userProfile"
                + "=?";
        String[] selectionArgs = {String.valueOf(profile.getProfileId())};

        // The query uses the join URI for its rows but the menu item table's columns, so each row
        // can be read by the MenuItem constructor.
        AsyncQuery query = new AsyncQuery(contentResolver, DealerProviderContract.MenuItemsToUserProfilesJoin.CONTENT_URI,
                DealerProviderContract.MenuItemTable.COLUMNS, selection, selectionArgs,
                new AsyncQuery.AsyncQueryListener() {

                    /**
                     * @see com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery.AsyncQueryListener
                     */
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // This handler alone checks for a null cursor; null leads to a null result
                        // rather than an exception.
                        if (cursor != null) {
                            List<MenuItem> menuItems = new ArrayList<>();
                            // One MenuItem per joined row; a profile with no linked items yields
                            // an empty list, not null.
                            while (cursor.moveToNext()) {
                                menuItems.add(new MenuItem(cursor));
                            }
                            // Closed only inside the non-null branch, since a null cursor has
                            // nothing to release.
                            cursor.close();

                            if (listener != null) {
                                listener.readCommandPerformed(menuItems);
                            }
                        } else if (listener != null) {
                            // The listener receives null here, the same value it gets for a
                            // missing profile.
                            listener.readCommandPerformed(null);
                        }
                    }
                }, completionListener);

        // Starts the query; the result is delivered through onSuccess.
        query.onComplete();
    }
}
