/*
 * Writes one RelatedProfile to the RelatedProfile table through ProviderUpdate, selecting the row
 * by userID rather than by profileID. The row holds the dealer brand id, display text, profile id
 * and user id. It also stores the profile id of getUserProfile() in the mainProfile column, which
 * ties this row to that other profile.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class RelatedProfileStore extends ProviderUpdate<RelatedProfile> {
    public RelatedProfileStore(ContentResolver resolver, RelatedProfile item, UpdateListener<RelatedProfile> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // The key is userID: profileID is written as a column but plays no part in choosing the
        // row.
        return CursorUtils.removePrefix("RelatedProfile", "RelatedProfile.userID" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        return new String[]{entity.getUserId()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.RelatedProfileTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("RelatedProfile.brandID"), entity.getDealerBrandId());
        values.put(DealerProviderContract.unwrap("RelatedProfile.displayText"), entity.getDisplayText());
        values.put(DealerProviderContract.unwrap("RelatedProfile.profileID"), entity.getProfileId());
        values.put(DealerProviderContract.unwrap("RelatedProfile.userID"), entity.getUserId());
        // getUserProfile() must be non-null or NullPointerException is thrown. Its getProfileId()
        // value becomes mainProfile.
        values.put(DealerProviderContract.unwrap("RelatedProfile.mainProfile"), entity.getUserProfile().getProfileId());
        return values;
    }
}
