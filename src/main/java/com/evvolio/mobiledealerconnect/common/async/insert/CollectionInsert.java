/*
 * Converts each Collection into a ContentValues row of id, title, description text and the owning
 * profile's id. The rows fill the inherited values array, and getUri directs the insert to the
 * collection table's content URI.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class CollectionInsert extends BulkInsertCommand<Collection> {

	public CollectionInsert(ContentResolver resolver, List<Collection> items, ListCallback<Collection> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		int k=0;
		for (Collection collection : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("Collection.id"), collection.getId());
			cv.put(DealerProviderContract.unwrap("Collection.title"), collection.getTitle());
			cv.put(DealerProviderContract.unwrap("Collection.descriptionText"), collection.getDescriptionText());
			// Only the profile id is stored, so each collection must carry a non-null user
			// profile, or building the rows stops with a NullPointerException.
			cv.put(DealerProviderContract.unwrap("Collection.userProfile"), collection.getUserProfile().getProfileId());
			
			values[k] = cv;
			k++;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.CollectionTable.CONTENT_URI;
	}

}
