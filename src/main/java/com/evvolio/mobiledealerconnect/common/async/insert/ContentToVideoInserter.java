/*
 * Builds link rows that pair a content id with a video id and targets
 * ContentToVideoTable.CONTENT_URI, one two-column row per ContentToVideo item. The constructor
 * only forwards its arguments to BulkInsertCommand, which reads the rows from buildValues and the
 * URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.ContentToVideo;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ContentToVideoTable;

import java.util.List;

public class ContentToVideoInserter extends BulkInsertCommand<ContentToVideo> {

    /**
     * New 'ContentToVideoInserter' Instance
     * @param resolver the content resolver
     * @param contentToVideo the list of the given ContentToVideo-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public ContentToVideoInserter(ContentResolver resolver, List<ContentToVideo> contentToVideo, ListCallback<ContentToVideo> listCallback, CompletionListener cmp) {
        super(resolver, contentToVideo, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {

		// The array is sized to items and filled by index i in list order, so an empty list gives
		// an empty array.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (ContentToVideo contentToVideo : items) {
			ContentValues value = new ContentValues();
            // The contents column takes the content id and the videos column takes the video id.
            // Each item yields exactly one join row.
            value.put(unwrap("ContentToVideo.contents"), contentToVideo.getContentID());
            value.put(unwrap("ContentToVideo.videos"), contentToVideo.getVideoId());
			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return ContentToVideoTable.CONTENT_URI;
	}

}
