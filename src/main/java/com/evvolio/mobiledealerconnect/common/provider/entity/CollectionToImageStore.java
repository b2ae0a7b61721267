/*
 * Singleton ListLoader for CollectionToImage link records. List requests are stored through a
 * CollectionImageInsert. The items it reports go to the caller directly or, when loadInOrder is
 * set, through loadItemsInOrder, and its finished signal is reported as a failure. Per-item
 * loading is routed to saveImage.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.CollectionImageInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class CollectionToImageStore extends ListLoader<CollectionToImage> {
	//region Member Variables
	private static CollectionToImageStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, CollectionToImage object, ProviderFacade.FailableCallback<CollectionToImage> callback) {
		saveImage(context, object, callback);
	}

	@Override
	protected ProviderUpdate<CollectionToImage> createItemRequest(Context context, CollectionToImage object, ProviderFacade.ResultCallback<CollectionToImage> callback) {
		// createImageOperation returns null, so callers of createItemRequest receive null for
		// this type.
		return createImageOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private CollectionToImageStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized CollectionToImageStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new CollectionToImageStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveImage (Context context, CollectionToImage image, ProviderFacade.FailableCallback<CollectionToImage> callback) {
	};

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<CollectionToImage> toLoad,
	                                              final ProviderFacade.FailableCallback<List<CollectionToImage>> callback,
	                                              final boolean loadInOrder) {
		// With loadInOrder true, the reported items are handed to loadItemsInOrder with the
		// caller's callback; otherwise the whole list goes to callback.onSuccess, which must then
		// be non-null.
		return new CollectionImageInsert(context.getContentResolver(), toLoad, new ListCallback<CollectionToImage>() {
			@Override
			public void onItems(List<CollectionToImage> items) {
				if (loadInOrder) {
					loadItemsInOrder(context, items, callback);
				} else {
					callback.onSuccess(items);
				}
			}

			@Override
			public void onFinished() {
				// A failure is reported only when a callback exists; otherwise the finished signal
				// is dropped.
				if (callback != null) {
					callback.onFailed();
				}
			}
		}, null);
	}

	protected ProviderUpdate<CollectionToImage> createImageOperation (final Context context, final CollectionToImage obj,
	                                                                  final ProviderFacade.ResultCallback<CollectionToImage> callback) {
		return null;
	}
	//endregion
}
