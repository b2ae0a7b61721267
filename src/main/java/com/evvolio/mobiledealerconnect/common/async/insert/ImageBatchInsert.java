/*
 * Turns each Image in the inherited items list into one ContentValues row for the image table,
 * keyed by column names resolved through DealerProviderContract.unwrap, and stores the rows in the
 * inherited values array, while getUri supplies the image table's content URI. The nested
 * description is flattened into a single text column, and three Boolean flags are forced to false
 * when null.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class ImageBatchInsert extends BulkInsertCommand<Image> {

	public ImageBatchInsert(ContentResolver contentResolver, List<Image> objs, ListCallback<Image> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}

	@Override
	protected void buildValues() {
		// The array is sized from the list and i advances once per item, so for three images the
		// rows land at indices 0, 1 and 2 in list order.
		values = new ContentValues[items.size()];
		int i = 0;
		for (Image image : items) {
			// Logs the ID of every image before its row is built, one message per item.
			Logger.logMessage("##################### Inserisco IMAGE ID = "+image.getId()+"#####################");
			ContentValues value = new ContentValues();
			// Requires a non-null description object, since its getDescription is called directly;
			// only its text is stored.
			value.put(DealerProviderContract.unwrap("Image.descriptionText"), image.getDescription().getDescription());
			value.put(DealerProviderContract.unwrap("Image.expiredDate"), image.getExpires_on());
			value.put(DealerProviderContract.unwrap("Image.imageID"), image.getId());
			value.put(DealerProviderContract.unwrap("Image.image"), image.getImage());
			value.put(DealerProviderContract.unwrap("Image.imageSize"), image.getImageSize());
			value.put(DealerProviderContract.unwrap("Image.localPath"), image.getLocalPath());
			value.put(DealerProviderContract.unwrap("Image.mediumThumbnail"), image.getMediumThumbnail());
			value.put(DealerProviderContract.unwrap("Image.mediumThumbnailSize"), image.getMediumThumbnailSize());
			value.put(DealerProviderContract.unwrap("Image.modifiedDate"), image.getModifiedOn());
			value.put(DealerProviderContract.unwrap("Image.name"), image.getName());
			// A null flag becomes false, so this column never receives null; storedLocally and
			// updated below follow the same rule.
			value.put(DealerProviderContract.unwrap("Image.new"), image.getNew() != null ? image.getNew() : false);
			value.put(DealerProviderContract.unwrap("Image.publishedDate"), image.getPublishedOn());
			value.put(DealerProviderContract.unwrap("Image.storedLocally"), image.getStoredLocally() != null ? image.getStoredLocally() : false);
			value.put(DealerProviderContract.unwrap("Image.summary"), image.getSummary());
			value.put(DealerProviderContract.unwrap("Image.thumbnail"), image.getThumbnail());
			value.put(DealerProviderContract.unwrap("Image.thumbnailSize"), image.getThumbnailSize());
			value.put(DealerProviderContract.unwrap("Image.title"), image.getTitle());
			value.put(DealerProviderContract.unwrap("Image.type"), image.getType());
			value.put(DealerProviderContract.unwrap("Image.updated"), image.getUpdated() != null ? image.getUpdated() : false);
			value.put(DealerProviderContract.unwrap("Image.special"), image.getSpecialId());
			value.put(DealerProviderContract.unwrap("Image.mimeType"), image.getMimeType());
			
			values[i++] = value;
		}
	}
	@Override
	protected Uri getUri() {
		return DealerProviderContract.ImageTable.CONTENT_URI;
	}
}
