/*
 * Maps each Content item to one row for ContentTable.CONTENT_URI, copying flags, media file names
 * and sizes, dates, text fields and the ids of its content service and special entry. The
 * constructor forwards the resolver, the list and the callbacks to BulkInsertCommand. The rows
 * come from buildValues and the target table from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ContentTable;

import java.util.List;

public class ContentInserter extends BulkInsertCommand<Content> {

    /**
     * New 'ContentInserter' Instance
     * @param resolver the content resolver
     * @param contents the list of the given Content-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public ContentInserter(ContentResolver resolver, List<Content> contents, ListCallback<Content> listCallback, CompletionListener cmp) {
        super(resolver, contents, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// There is one slot per item, and i advances after each row, so slots are filled in list
		// order with no gaps. An empty list gives a zero-length array.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Content content : items) {
			ContentValues value = new ContentValues();
			
            value.put(unwrap("Content.changed"), content.isChanged());
            // The model id is stored under the contentID column, not a column named id.
            value.put(unwrap("Content.contentID"), content.getId());
            value.put(unwrap("Content.coverImage"), content.getCoverImage());
            value.put(unwrap("Content.coverImageSize"), content.getCoverImageSize());
            // The description is split into two columns, its text and its type. getDescription()
            // must therefore return a non-null object for every item, or this loop throws
            // NullPointerException.
            value.put(unwrap("Content.descriptionText"), content.getDescription().getDescription());
            value.put(unwrap("Content.descriptionTextType"), content.getDescription().getType());
            value.put(unwrap("Content.downloadVideo"), content.isDownloadVideo());
            value.put(unwrap("Content.expiredDate"), content.getExpires_on());
            value.put(unwrap("Content.favorite"), content.isFavorite());
            value.put(unwrap("Content.image"), content.getImage());
            value.put(unwrap("Content.imageSize"), content.getImageSize());
            value.put(unwrap("Content.modifiedDate"), content.getModifiedOn());
            value.put(unwrap("Content.name"), content.getName());
            value.put(unwrap("Content.publishedDate"), content.getPublishedOn());
            value.put(unwrap("Content.storedLocally"), content.isStoredLocally());
            value.put(unwrap("Content.summary"), content.getSummary());
            value.put(unwrap("Content.thumbnail"), content.getThumbnail());
            value.put(unwrap("Content.thumbnailSize"), content.getThumbnailSize());
            value.put(unwrap("Content.title"), content.getTitle());
            value.put(unwrap("Content.content_service"), content.getContentService());
            // The special column takes the id returned by getSpecialId rather than a nested
            // object.
            value.put(unwrap("Content.special"), content.getSpecialId());

			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return ContentTable.CONTENT_URI;
	}

}
