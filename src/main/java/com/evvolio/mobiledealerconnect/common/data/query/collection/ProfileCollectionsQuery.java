/*
 * Loads all collections belonging to one user profile from the collection table and passes them to
 * an AsyncOperation. onComplete filters on the escaped profile id and starts an AsyncQuery whose
 * listener builds a Collection per row, with next passed along. Each Collection is linked back to
 * the given Profile object before the list is delivered. A null profile or profile id yields an
 * empty list without a query.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ProfileCollectionsQuery implements CompletionListener {

    private final AsyncOperation<List<Collection>> callback;
    private final Profile profile;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public ProfileCollectionsQuery(ContentResolver resolver, AsyncOperation<List<Collection>> callback, Profile profile,
                                   CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.profile = profile;
        this.next = next;
    }

    @Override
    public void onComplete() {

        final LinkedList<Collection> collections = new LinkedList<>();

        // This early return starts no AsyncQuery, so next is not handed on from this path.
        if (profile == null || profile.getProfileId() == null) {
            if (callback != null) {
                callback.readCommandPerformed(collections);
            }
            return;
        }

        // A profile id of 8 gives Collection.userProfile='8', quoted and escaped by
        // DatabaseUtils.sqlEscapeString.
        String selection = "Collection.userProfile=" + DatabaseUtils.sqlEscapeString(String.valueOf(profile.getProfileId()));
        new AsyncQuery(this.resolver, DealerProviderContract.CollectionTable.CONTENT_URI,
                DealerProviderContract.CollectionTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // A null cursor is tolerated here and still produces a callback, with an
                        // empty list.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                Collection collection = new Collection(cursor);
                                // Every collection points at the caller's Profile instance rather
                                // than a profile read from the row.
                                collection.setUserProfile(profile);
                                collections.add(collection);
                            }
                            cursor.close();
                        }
                        if (callback != null) {
                            callback.readCommandPerformed(collections);
                        }
                    }
                }, next).onComplete();
    }
}
