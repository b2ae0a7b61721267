/*
 * Singleton ListLoader for CollectionToVideo link records. List requests are stored through a
 * CollectionVideoInsert. The items it reports go to the caller directly or, when loadInOrder is
 * set, through loadItemsInOrder, and its finished signal becomes a failure. Per-item loading is
 * routed to saveVideoLink.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.CollectionVideoInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class CollectionToVideoStore extends ListLoader<CollectionToVideo> {
	//region Member Variables
	private static CollectionToVideoStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, CollectionToVideo object, ProviderFacade.FailableCallback<CollectionToVideo> callback) {
		saveVideoLink(context, object, callback);
	}

	@Override
	protected ProviderUpdate<CollectionToVideo> createItemRequest(Context context, CollectionToVideo object, ProviderFacade.ResultCallback<CollectionToVideo> callback) {
		// createVideoLinkOperation returns null, so callers of createItemRequest receive null
		// for this type.
		return createVideoLinkOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private CollectionToVideoStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized CollectionToVideoStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new CollectionToVideoStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveVideoLink (Context context, CollectionToVideo video, ProviderFacade.FailableCallback<CollectionToVideo> callback) {
	};

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<CollectionToVideo> toLoad,
	                                              final ProviderFacade.FailableCallback<List<CollectionToVideo>> callback,
	                                              final boolean loadInOrder) {
		// With loadInOrder true, the reported items are handed to loadItemsInOrder with the
		// caller's callback; otherwise the list goes to callback.onSuccess, which then needs a
		// non-null callback.
		return new CollectionVideoInsert(context.getContentResolver(), toLoad, new ListCallback<CollectionToVideo>() {
			@Override
			public void onItems(List<CollectionToVideo> items) {
				if (loadInOrder) {
					loadItemsInOrder(context, items, callback);
				} else {
					callback.onSuccess(items);
				}
			}

			@Override
			public void onFinished() {
				// A failure is reported only when a callback exists; with no callback, the
				// finished signal is dropped.
				if (callback != null) {
					callback.onFailed();
				}
			}
		}, null);
	}

	protected ProviderUpdate<CollectionToVideo> createVideoLinkOperation (final Context context, final CollectionToVideo obj,
	                                                                       final ProviderFacade.ResultCallback<CollectionToVideo> callback) {
		return null;
	}
	//endregion
}
