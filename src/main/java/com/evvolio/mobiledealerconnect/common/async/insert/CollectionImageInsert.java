/*
 * Maps each collection-to-image link onto a ContentValues row of collection id and image id,
 * stored in the inherited values array, and points the insert at the collection-to-image table's
 * content URI.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class CollectionImageInsert extends BulkInsertCommand<CollectionToImage>{

	public CollectionImageInsert(ContentResolver resolver, List<CollectionToImage> items, ListCallback<CollectionToImage> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		// One row is written per item in list order, so two links fill values[0] and values[1] and
		// leave no slot empty.
		int k=0;
		for (CollectionToImage image : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("CollectionToImage.collections"), image.getCollectionID());
			cv.put(DealerProviderContract.unwrap("CollectionToImage.images"), image.getImageId());
			
			values[k] = cv;
			k++;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.CollectionToImageTable.CONTENT_URI;
	}

}
