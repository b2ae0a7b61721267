/*
 * Loads every section that belongs to a profile and hands the list to an AsyncOperation callback,
 * as one step in a CompletionListener chain. onComplete either starts an AsyncQuery on the section
 * table filtered by the profile id, or reports an empty list when there is no id. In the query
 * branch the delegate goes to the AsyncQuery instead of being called here. Otherwise the loader
 * calls the delegate directly so the chain carries on.
 */
package com.evvolio.mobiledealerconnect.common.load.section;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ProfileSectionLoader implements CompletionListener {
    private final AsyncOperation<List<Section>> callback;
    private final ContentResolver resolver;
    private final Profile profile;
    private final CompletionListener delegate;

    public ProfileSectionLoader(ContentResolver resolver, AsyncOperation<List<Section>> callback, Profile profile, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.profile = profile;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        // Declared final so that the anonymous listener can fill it. Unlike the single-item
        // loaders, callers receive an empty list rather than null when nothing matches.
        final LinkedList<Section> sections = new LinkedList<Section>();
        // The query is skipped when the profile is null or has a null profile id.
        if (profile != null && profile.getProfileId() != null) {
            String selection = "Section.userProfile=?";
            String[] selectionArgs = {String.valueOf(profile.getProfileId())};
            AsyncQuery query = new AsyncQuery(resolver, DealerProviderContract.SectionTable.CONTENT_URI, DealerProviderContract.SectionTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while (cursor.moveToNext()) {
                        Section section = new Section(cursor);
                        // Each section is linked to the same Profile instance that was given to
                        // the constructor.
                        section.setUserProfile(profile);
                        sections.add(section);
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(sections);
                    }
                }
            }, delegate);
            // This only starts the query; the list is reported from onSuccess after every row has
            // been read.
            query.onComplete();
        } else {
            // On this branch the callback receives the list while it is still empty.
            if (callback != null) {
                callback.readCommandPerformed(sections);
            }
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }
}
