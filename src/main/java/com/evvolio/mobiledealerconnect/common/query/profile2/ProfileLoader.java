/*
 * Loads every row of the user profile table into a Profiles object as one step in a chain of
 * CompletionListener steps. When the previous step completes, onComplete starts an AsyncQuery with
 * no selection. Its listener wraps the cursor, closes it and hands the result to the optional
 * callback. The next step is passed to AsyncQuery rather than called here.
 */
package com.evvolio.mobiledealerconnect.common.query.profile2;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class ProfileLoader implements CompletionListener {
    private final AsyncOperation<Profiles> callback;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public ProfileLoader(ContentResolver resolver, AsyncOperation<Profiles> callback, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
    }

    @Override
    public void onComplete() {
        new AsyncQuery( resolver, DealerProviderContract.UserProfileTable.CONTENT_URI, DealerProviderContract.UserProfileTable.COLUMNS, new AsyncQuery.AsyncQueryListener() {
            @Override
            public void onSuccess(Cursor cursor) {
                // Profiles must read everything it needs from the cursor in its constructor,
                // because the cursor is closed on the next line.
                Profiles profiles = new Profiles(cursor);
                cursor.close();

                if(callback != null) {
                    callback.readCommandPerformed(profiles);
                }
            }
        }, next).onComplete();
    }
}
