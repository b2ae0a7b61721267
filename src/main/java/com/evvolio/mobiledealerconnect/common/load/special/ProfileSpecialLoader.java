/*
 * Loads every Special linked to a profile through the specials-to-user-profiles join and hands the
 * list to an AsyncOperation callback, as one step in a CompletionListener chain. onComplete starts
 * an AsyncQuery filtered by the profile id and passes the delegate to it. When there is no profile
 * id, it reports an empty list and calls the delegate directly.
 */
package com.evvolio.mobiledealerconnect.common.load.special;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ProfileSpecialLoader implements CompletionListener {
    private final AsyncOperation<List<Special>> callback;
    private final ContentResolver resolver;
    private final Profile profile;
    private final CompletionListener delegate;

    public ProfileSpecialLoader(ContentResolver resolver, AsyncOperation<List<Special>> callback, Profile profile, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.profile = profile;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        // Declared final so that the anonymous listener can add to it. Callers get an empty list,
        // never null, when nothing is linked.
        final LinkedList<Special> specials = new LinkedList<Special>();
        if (profile != null && profile.getProfileId() != null) {
            // The filter is on the link table's userProfile column, not on a column of the Special
            // table itself.
            String selection = "SpecialToUserProfile.userProfile=?";
            String[] selectionArgs = {String.valueOf(profile.getProfileId())};
            // The query goes through the join URI but asks only for the special table's columns,
            // which is what lets each row build a Special.
            AsyncQuery query = new AsyncQuery(resolver, DealerProviderContract.SpecialsToUserProfilesJoin.CONTENT_URI, DealerProviderContract.SpecialTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while (cursor.moveToNext()) {
                        Special special = new Special(cursor);
                        specials.add(special);
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(specials);
                    }
                }
            }, delegate);
            // This only starts the query; the list is reported from onSuccess after every row has
            // been read.
            query.onComplete();
        } else {
            // On this branch the callback receives the list while it is still empty.
            if (callback != null) {
                callback.readCommandPerformed(specials);
            }
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }
}
