/*
 * Builds one ContentValues row per collection-to-video link, holding the collection id and the
 * video id, in the inherited values array, and targets the collection-to-video table's content
 * URI.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class CollectionVideoInsert  extends BulkInsertCommand<CollectionToVideo>{

	public CollectionVideoInsert(ContentResolver resolver, List<CollectionToVideo> items, ListCallback<CollectionToVideo> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		// k tracks the slot for the next row, and no item is skipped, so row k always comes from
		// the k-th list item.
		int k=0;
		for (CollectionToVideo video : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("CollectionToVideo.collections"), video.getCollectionID());
			cv.put(DealerProviderContract.unwrap("CollectionToVideo.videos"), video.getVideoId());
			
			values[k] = cv;
			k++;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.CollectionToVideoTable.CONTENT_URI;
	}

}
