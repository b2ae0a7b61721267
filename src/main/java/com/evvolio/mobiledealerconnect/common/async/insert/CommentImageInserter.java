/*
 * Turns a list of CommentImage objects into one ContentValues row each and points the bulk insert
 * at CommentImagesTable.CONTENT_URI. The constructor hands the resolver, the items and both
 * callbacks straight to BulkInsertCommand. buildValues fills the inherited values array, and
 * getUri names the target table.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.CommentImagesTable;

import java.util.List;

public class CommentImageInserter extends BulkInsertCommand<CommentImage> {

    /**
     * New 'CommentImageInserter' Instance
     * @param resolver the content resolver
     * @param images the list of the given images
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public CommentImageInserter(ContentResolver resolver, List<CommentImage> images, ListCallback<CommentImage> listCallback, CompletionListener cmp) {
        super(resolver, images, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// The array is sized from items, so an empty list yields a zero-length array and the loop
		// never runs. i advances in iteration order, so slot k holds the row for the k-th image.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (CommentImage image : items) {
			ContentValues value = new ContentValues();

            // Each key is a qualified Table.column string passed through unwrap from the provider
            // contract. The image name is stored under the imageFileName column.
            value.put(unwrap("CommentImages.id"), image.getId());
            value.put(unwrap("CommentImages.imageFileName"), image.getImageName());
            value.put(unwrap("CommentImages.submitted"), image.getSubmitted());
            value.put(unwrap("CommentImages.mimeType"), image.getMimeType());
            value.put(unwrap("CommentImages.submitted"), image.getSubmitted());
            value.put(unwrap("CommentImages.answer"), image.getAnswer());
			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return CommentImagesTable.CONTENT_URI;
	}

}
