/*
 * Singleton ListLoader for Video records, with a method that records whether a video is kept on
 * the device and at which path. Lists are stored through VideoInsert, and the items it reports are
 * passed on or run through loadItemsInOrder. Single videos are updated with VideoUpdate, whose
 * listener maps onto the caller's ResultCallback. setVideoLocalStorage updates the Video row with
 * a given id in the database chosen for a given profile. It runs on the calling thread and reports
 * to an optional callback.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.VideoInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.database.writers.VideoUpdate;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class VideoStore extends ListLoader<Video> {
	//region Member Variables
	private static VideoStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, Video object, ProviderFacade.FailableCallback<Video> callback) {
		saveVideo(context, object, callback);
	}

	@Override
	protected ProviderUpdate<Video> createItemRequest(Context context, Video object, ProviderFacade.ResultCallback<Video> callback) {
		return createVideoOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private VideoStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized VideoStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new VideoStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveVideo (Context context, Video video, ProviderFacade.FailableCallback<Video> callback) {
	};

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<Video> toLoad,
	                                              final ProviderFacade.FailableCallback<List<Video>> callback,
	                                              final boolean loadInOrder) {
		// When loadInOrder is true, inserted videos go through loadItemsInOrder; otherwise
		// callback.onSuccess receives the whole list. onFinished is reported as a failure only
		// when a callback exists.
		return new VideoInsert(context.getContentResolver(), toLoad, new ListCallback<Video>() {
			@Override
			public void onItems(List<Video> items) {
				if (loadInOrder) {
					loadItemsInOrder(context, items, callback);
				} else {
					callback.onSuccess(items);
				}
			}

			@Override
			public void onFinished() {
				if (callback != null) {
					callback.onFailed();
				}
			}
		}, null);
	}

	protected ProviderUpdate<Video> createVideoOperation (final Context context, final Video obj,
	                                                      final ProviderFacade.ResultCallback<Video> callback) {
		// The UpdateListener is mapped onto the ResultCallback; callback must be non-null because
		// both paths call it directly.
		return new VideoUpdate(context.getContentResolver(), obj, new UpdateListener<Video>() {
			@Override
			public void onSuccess(Video obj) {
				callback.onSuccess(obj);
			}

			@Override
			public void onFailure() {
				callback.onFailed();
			}
		}, null);
	}
	//endregion

	public void setVideoLocalStorage(final Context context, final Profile selected, final String videoId,
									 final boolean storedLocally, final String localPath, final ProviderFacade.ResultCallback<Boolean> callback) {
		// The CompletionListener is invoked immediately, so the update finishes before
		// setVideoLocalStorage returns.
		new CompletionListener() {
			@Override
			public void onComplete() {
				boolean success = true;
				ContentValues values = new ContentValues();
				// The flag is stored as the text of String.valueOf, so true becomes "true".
				values.put("Video.storedLocally", String.valueOf(storedLocally));
				values.put("Video.localPath", localPath);

				String[] selectionColumns = new String[]{"Video.videoID"};
				String[] selectionValues = new String[]{videoId};

				// getInstanceFor picks the helper for the selected profile, so the update targets
				// that profile's database rather than the one getInstance(context) returns.
				ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstanceFor(context, selected);
				int result = helper.updateRows("Video", values, selectionColumns, selectionValues);

				// Only a negative count is treated as failure here. Zero matched rows, for example
				// an unknown videoId, still reports onSuccess(true), whereas the Collection
				// setters treat zero as failure.
				if (result < 0) {
					success = false;
				}

				if (success) {
					// callback is optional here, and with null both outcomes go unreported.
					if (callback != null) {
						callback.onSuccess(success);
					}
				} else {
					if (callback != null) {
						callback.onFailed();
					}
				}
			}
		}.onComplete();
	}


}
