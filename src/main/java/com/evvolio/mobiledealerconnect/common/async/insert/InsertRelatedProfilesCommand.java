/*
 * Maps each RelatedProfile to a row with its brand id, display text, profile id, user id and the
 * profile id of its user profile, for the RelatedProfile table URI. BulkInsertCommand runs the
 * insert.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertRelatedProfilesCommand extends BulkInsertCommand<RelatedProfile> {

    public InsertRelatedProfilesCommand(ContentResolver resolver, List<RelatedProfile> relatedProfiles,
                                        ListCallback<RelatedProfile> listener, CompletionListener next) {
        super(resolver, relatedProfiles, listener, next);
    }

    @Override
    protected void buildValues() {
        values = new ContentValues[items.size()];
        int i = 0;

        for (RelatedProfile relatedProfile : items) {
            ContentValues value = new ContentValues();

            // The brandID key takes its value from getDealerBrandId, so here the column name and
            // the getter name differ.
            value.put(DealerProviderContract.unwrap("RelatedProfile.brandID"), relatedProfile.getDealerBrandId());
            value.put(DealerProviderContract.unwrap("RelatedProfile.displayText"), relatedProfile.getDisplayText());
            value.put(DealerProviderContract.unwrap("RelatedProfile.profileID"), relatedProfile.getProfileId());
            value.put(DealerProviderContract.unwrap("RelatedProfile.userID"), relatedProfile.getUserId());
            // mainProfile is read through getUserProfile(), so every profile in the list needs a
            // non-null user profile; otherwise building the command throws, because buildValues
            // runs in the constructor.
            value.put(DealerProviderContract.unwrap("RelatedProfile.mainProfile"), relatedProfile.getUserProfile().getProfileId());

            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.RelatedProfileTable.CONTENT_URI;
    }
}
