/*
 * Writes one Profile into the user profile table through the ProviderUpdate hooks, copying dealer,
 * brand, location, language and contact fields and matching the row by profile ID. Unlike the
 * section and survey writers, no nested object is dereferenced here, so a null String from a
 * getter is simply put as a null value in the map.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class UserProfileUpdate extends ProviderUpdate<Profile> {

    public UserProfileUpdate(ContentResolver contentResolver, Profile profileUpdater,
                             UpdateListener<Profile> listener, CompletionListener completionListener){
        super(contentResolver, profileUpdater, listener, completionListener);
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.UserProfileTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // brand and brandId come from the dealer-brand getters, and firstName and lastName further
        // down come from the dealer-name getters; the column names drop the dealer prefix.
        values.put(DealerProviderContract.unwrap("UserProfile.brand"),
                entity.getDealerBrand());
        values.put(DealerProviderContract.unwrap("UserProfile.brandId"),
                entity.getDealerBrandId());
        values.put(DealerProviderContract.unwrap("UserProfile.city"),
                entity.getCity());
        values.put(DealerProviderContract.unwrap("UserProfile.country"),
                entity.getCountry());
        values.put(DealerProviderContract.unwrap("UserProfile.dealerName"),
                entity.getDealerName());
        values.put(DealerProviderContract.unwrap("UserProfile.firstName"),
                entity.getDealerFirstName());
        values.put(DealerProviderContract.unwrap("UserProfile.isDealer"),
                entity.isDealer());
        values.put(DealerProviderContract.unwrap("UserProfile.language"),
                entity.getLanguage());
        values.put(DealerProviderContract.unwrap("UserProfile.email"),
                entity.getEmail());
        values.put(DealerProviderContract.unwrap("UserProfile.lastName"),
                entity.getDealerLastName());
        // profileID is both written as a value and used in the WHERE clause, so the row keeps its
        // key; userID is a separate column and plays no part in matching.
        values.put(DealerProviderContract.unwrap("UserProfile.profileID"),
                entity.getProfileId());
        values.put(DealerProviderContract.unwrap("UserProfile.userID"),
                entity.getUserId());
        return values;
    }

    @Override
    protected String buildSelection() {
        // The single placeholder is filled by the one profile ID from buildSelectionArgs; a
        // profile ID of "p9" yields the argument array {"p9"}.
        String selection = "UserProfile.profileID" + "=?";
        return CursorUtils.removePrefix("UserProfile", selection);
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[] {entity.getProfileId()};
    }
}
