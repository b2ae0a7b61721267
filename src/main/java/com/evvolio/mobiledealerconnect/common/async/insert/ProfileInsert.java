package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

/**
 * Async insert of a list of {@link Profile} to their respective database
 * table.
 *
 */
public class ProfileInsert extends BulkInsertCommand<Profile> {

	/**
	 * Constructor with callback.
	 * @param resolver - ContentResolver of the application
	 * @param items - list of profiles to insert
	 * @param listener - callback listener to handle the result
	 * @param completionListener - callback to handle the insertion completion
	 */
	public ProfileInsert(ContentResolver resolver, List<Profile> items, ListCallback<Profile> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildValues() {
		// One row per profile, in list order. Every entry must be non-null, because all getters
		// are called on it with no check.
		values = new ContentValues[items.size()];
		
		int i =0;
		for (Profile profile : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("UserProfile.brand"), profile.getDealerBrand());
			cv.put(DealerProviderContract.unwrap("UserProfile.brandId"), profile.getDealerBrandId());
			cv.put(DealerProviderContract.unwrap("UserProfile.city"), profile.getCity());
			cv.put(DealerProviderContract.unwrap("UserProfile.country"), profile.getCountry());
			cv.put(DealerProviderContract.unwrap("UserProfile.dealerName"), profile.getDealerName());
			cv.put(DealerProviderContract.unwrap("UserProfile.firstName"), profile.getDealerFirstName());
			// The isDealer flag goes through ContentValues as a Boolean, and the provider decides
			// how the column stores it.
			cv.put(DealerProviderContract.unwrap("UserProfile.isDealer"), profile.isDealer());
			cv.put(DealerProviderContract.unwrap("UserProfile.language"), profile.getLanguage());
			cv.put(DealerProviderContract.unwrap("UserProfile.email"), profile.getEmail());
			cv.put(DealerProviderContract.unwrap("UserProfile.lastName"), profile.getDealerLastName());
			// The profile id is the key that the section, survey and collection rows hold in their
			// userProfile column.
			cv.put(DealerProviderContract.unwrap("UserProfile.profileID"), profile.getProfileId());
			cv.put(DealerProviderContract.unwrap("UserProfile.userID"), profile.getUserId());
			
			values[i] = cv;
			i++;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Uri getUri() {
		return DealerProviderContract.UserProfileTable.CONTENT_URI;
	}

}
