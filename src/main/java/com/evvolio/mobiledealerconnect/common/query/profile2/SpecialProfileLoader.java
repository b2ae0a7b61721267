/*
 * Loads the user profiles linked to one special, as a step in a CompletionListener chain. When the
 * special has an ID, onComplete starts an AsyncQuery on the profile-to-special join, filtered by
 * that ID. When it has none, onComplete reports null at once. The result goes to the optional
 * callback. The next step is either handed to AsyncQuery or called directly, so every path passes
 * it on.
 */
package com.evvolio.mobiledealerconnect.common.query.profile2;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class SpecialProfileLoader implements CompletionListener {
    private final AsyncOperation<Profiles> callback;
    private final ContentResolver resolver;
    private final CompletionListener next;
    private final Special special;

    public SpecialProfileLoader(ContentResolver resolver, Special special, AsyncOperation<Profiles> callback, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
        this.special = special;
    }

    @Override
    public void onComplete() {
        // Without a special ID there is nothing to match, so the callback gets null and next is
        // run directly.
        if(special != null  && special.getSpecialID() != null) {
            // The selection filters on the join table's specials column, while the projection
            // takes the profile table's columns, so each row is one linked profile. The ID is
            // bound as a string argument rather than written into the query text.
            String query = "SpecialToUserProfile.specials=?";
            String[] args = new String[]{String.valueOf(special.getSpecialID())};
            new AsyncQuery(resolver, DealerProviderContract.UserProfilesToSpecialsJoin.CONTENT_URI, DealerProviderContract.UserProfileTable.COLUMNS, query, args, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // The cursor is closed right after this, so Profiles has to read it fully
                    // here.
                    Profiles profiles = new Profiles(cursor);
                    cursor.close();

                    if (callback != null) {
                        callback.readCommandPerformed(profiles);
                    }
                }
            }, next).onComplete();
        }
        else{
            if(callback != null){
                callback.readCommandPerformed(null);
            }
            if (next != null) {
                next.onComplete();
            }
        }

    }
}
