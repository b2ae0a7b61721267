/*
 * Loads the related-profile rows whose main profile matches the given profile's id and hands them
 * to the callback as a list, each linked back to that profile. Nothing runs until onComplete is
 * called, so the loader can sit wherever a CompletionListener is expected. onComplete builds a
 * quoted selection and starts an AsyncQuery with it and the held command listener, and the
 * anonymous listener turns the cursor rows into models.
 */
package com.evvolio.mobiledealerconnect.common.query.profile;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class RelatedProfileLoader implements CompletionListener {

    private final ContentResolver resolver;
    private final AsyncOperation<List<RelatedProfile>> callback;
    private final Profile profile;
    /**
     * Passed straight to the AsyncQuery; this class never calls it itself.
     */
    private final CompletionListener command;

    public RelatedProfileLoader(ContentResolver resolver, AsyncOperation<List<RelatedProfile>> callback, Profile profile, CompletionListener command) {
        this.resolver = resolver;
        this.callback = callback;
        this.profile = profile;
        this.command = command;
    }

    @Override
    public void onComplete() {
        // Created before the branch so that both paths report a list: the listener fills it, and
        // the no-profile path reports it empty rather than null.
        final LinkedList<RelatedProfile> results = new LinkedList<RelatedProfile>();
        if (profile != null && profile.getProfileId() != null) {
            // doubled quotes keep the value inside the quoted selection
            String selection = "RelatedProfile.mainProfile=\"" + String.valueOf(profile.getProfileId()).replace("\"", "\"\"") + "\"";
            new AsyncQuery(resolver, DealerProviderContract.RelatedProfileTable.CONTENT_URI,
                    DealerProviderContract.RelatedProfileTable.COLUMNS, selection, null,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                RelatedProfile related = new RelatedProfile(cursor);
                                // Links each row back to the profile that was asked for.
                                related.setUserProfile(profile);
                                results.add(related);
                            }
                            cursor.close();
                            if (callback != null) {
                                callback.readCommandPerformed(results);
                            }
                        }
                    }, command).onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(results);
            }
        }

    }
}
