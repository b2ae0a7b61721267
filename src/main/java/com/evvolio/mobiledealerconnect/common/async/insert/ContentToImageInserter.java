/*
 * Builds link rows that pair a content id with an image id and targets
 * ContentToImageTable.CONTENT_URI, one two-column row per ContentToImage item. The constructor
 * only forwards its arguments to BulkInsertCommand, which takes the rows from buildValues and the
 * URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.ContentToImage;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ContentToImageTable;

import java.util.List;

public class ContentToImageInserter extends BulkInsertCommand<ContentToImage> {

    /**
     * New 'ContentToImageInserter' Instance
     * @param resolver the content resolver
     * @param contentToImage the list of the given ContentToImage-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public ContentToImageInserter(ContentResolver resolver, List<ContentToImage> contentToImage, ListCallback<ContentToImage> listCallback, CompletionListener cmp) {
        super(resolver, contentToImage, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// The array is sized to items and filled by index i in list order, so an empty list gives
		// an empty array.
		values = new ContentValues[items.size()];
		int i = 0;
		for (ContentToImage contentToImage : items) {
			ContentValues value = new ContentValues();
            // The contents column takes the content id and the images column takes the image id.
            // Each item yields exactly one join row.
            value.put(unwrap("ContentToImage.contents"), contentToImage.getContentID());
            value.put(unwrap("ContentToImage.images"), contentToImage.getImageId());
            values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return ContentToImageTable.CONTENT_URI;
	}

}
