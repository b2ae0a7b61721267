/*
 * Converts a list of Resource objects into ContentValues rows for the resource table, one row per
 * non-null item, and supplies that table's content URI as the insert target. Most columns copy a
 * single getter, but the nested description is flattened into a text column and a type column, and
 * defaults are substituted where a value may be absent.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class ResourceInsert extends BulkInsertCommand<Resource>{
	
	public ResourceInsert(ContentResolver resolver, List<Resource> items, ListCallback<Resource> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		// j counts rows written, not items visited, so non-null resources are packed from index 0
		// in list order; for a list of A, null, B, A lands in slot 0 and B in slot 1.
		int j =0;
		for (Resource resource : items) {
			// Null entries are passed over, so the getters below are never called on null.
			if (resource != null) {
				ContentValues cv = new ContentValues();
				
				// When the description object is absent, both description columns are written as
				// null instead of dereferencing it.
				cv.put(DealerProviderContract.unwrap("Resource.descriptionText"), resource.getDescription() != null ? resource.getDescription().getDescription() : null);
				cv.put(DealerProviderContract.unwrap("Resource.descriptionTextType"), resource.getDescription() != null ? resource.getDescription().getType() : null);
				cv.put(DealerProviderContract.unwrap("Resource.expiredDate"), resource.getExpires_on());
				cv.put(DealerProviderContract.unwrap("Resource.image"), resource.getImage());
				cv.put(DealerProviderContract.unwrap("Resource.imageSize"), resource.getImageSize());
				cv.put(DealerProviderContract.unwrap("Resource.localPath"), resource.getLocalPath());
				cv.put(DealerProviderContract.unwrap("Resource.mimeType"), resource.getMimeType());
				cv.put(DealerProviderContract.unwrap("Resource.modifiedDate"), resource.getModifiedOn());
				cv.put(DealerProviderContract.unwrap("Resource.name"), resource.getName());
				cv.put(DealerProviderContract.unwrap("Resource.publishedDate"), resource.getPublishedOn());
				// The remote URL column takes its value from getPath().
				cv.put(DealerProviderContract.unwrap("Resource.remoteURL"), resource.getPath());
				cv.put(DealerProviderContract.unwrap("Resource.resourceID"), resource.getId());
				cv.put(DealerProviderContract.unwrap("Resource.secure"), resource.getSecure());
				cv.put(DealerProviderContract.unwrap("Resource.size"), resource.getSize());
				// isStoredLocally() can return null; that case is stored as false, so the column
				// always holds a boolean.
				cv.put(DealerProviderContract.unwrap("Resource.storedLocally"), resource.isStoredLocally() != null ? resource.isStoredLocally() : false);
				cv.put(DealerProviderContract.unwrap("Resource.summary"), resource.getSummary());
				cv.put(DealerProviderContract.unwrap("Resource.thumbnail"), resource.getThumbnail());
				cv.put(DealerProviderContract.unwrap("Resource.thumbnailSize"), resource.getThumbnailSize());
				cv.put(DealerProviderContract.unwrap("Resource.title"), resource.getTitle());
				cv.put(DealerProviderContract.unwrap("Resource.type"), resource.getType());
				
				values[j] = cv;
				j++;
			}
		}
	
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.ResourceTable.CONTENT_URI;
	}

}
