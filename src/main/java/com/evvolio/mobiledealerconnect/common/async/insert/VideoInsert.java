/*
 * Converts a list of Video objects into ContentValues rows for the video table, one row per item
 * in list order, and gives that table's content URI as the insert target. Most columns copy a
 * single getter, but the nested description is flattened to its text, and one source value feeds
 * two columns.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

/**
 * Async insert of a list of {@link Video} to their respective database table.
 *
 */
public class VideoInsert extends BulkInsertCommand<Video> {

	/**
	 * Constructor with callback.
	 * @param resolver - ContentResolver of the application
	 * @param items - list of videos to insert
	 * @param listener - callback listener to handle the result
	 * @param completionListener - callback to handle the insertion completion
	 */
	public VideoInsert(ContentResolver resolver, List<Video> items, ListCallback<Video> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildValues() {
		// The array length equals the list size and j advances once per video, so every slot is
		// filled; an empty list yields an empty array.
		values = new ContentValues[items.size()];
		
		int j =0;
		for (Video video : items) {
			ContentValues cv = new ContentValues();
			
			// Unlike the resource mapping, the description is dereferenced without a null check,
			// so each video must carry a description or building the rows throws
			// NullPointerException; the description's type is not stored.
			cv.put(DealerProviderContract.unwrap("Video.descriptionText"), video.getDescription().getDescription());
			cv.put(DealerProviderContract.unwrap("Video.expiredDate"), video.getExpires_on());
			cv.put(DealerProviderContract.unwrap("Video.image"), video.getImage());
			cv.put(DealerProviderContract.unwrap("Video.imageSize"), video.getImageSize());
			cv.put(DealerProviderContract.unwrap("Video.localPath"), video.getLocalPath());
			cv.put(DealerProviderContract.unwrap("Video.modifiedDate"), video.getModifiedOn());
			cv.put(DealerProviderContract.unwrap("Video.name"), video.getName());
			cv.put(DealerProviderContract.unwrap("Video.new"), video.getNew());
			cv.put(DealerProviderContract.unwrap("Video.publishedDate"), video.getPublishedOn());
			// The remote URL column is filled from getPath().
			cv.put(DealerProviderContract.unwrap("Video.remoteURL"), video.getPath());
			cv.put(DealerProviderContract.unwrap("Video.size"), video.getSize());
			cv.put(DealerProviderContract.unwrap("Video.storedLocally"), video.isStoredLocally());
			cv.put(DealerProviderContract.unwrap("Video.summary"), video.getSummary());
			cv.put(DealerProviderContract.unwrap("Video.thumbnail"), video.getThumbnail());
			cv.put(DealerProviderContract.unwrap("Video.thumbnailSize"), video.getThumbnailSize());
			cv.put(DealerProviderContract.unwrap("Video.title"), video.getTitle());
			cv.put(DealerProviderContract.unwrap("Video.type"), video.getType());
			// The updated column repeats getModifiedOn(), the same value written to the modified
			// date column above.
			cv.put(DealerProviderContract.unwrap("Video.updated"), video.getModifiedOn());
			cv.put(DealerProviderContract.unwrap("Video.videoID"), video.getId());
			// The special column holds only the id returned by getSpecialId().
			cv.put(DealerProviderContract.unwrap("Video.special"), video.getSpecialId());
			cv.put(DealerProviderContract.unwrap("Video.mimeType"), video.getMimeType());
			
			values[j] = cv;
			j++;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Uri getUri() {
		return DealerProviderContract.VideoTable.CONTENT_URI;
	}

}
