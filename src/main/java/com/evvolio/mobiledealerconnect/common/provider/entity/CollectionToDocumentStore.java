/*
 * Singleton ListLoader for CollectionToDocument link records, each pairing a collection id with a
 * document id. Lists are stored through a CollectionDocumentInsert. The items it reports are
 * returned straight to the caller or, with loadInOrder, passed to loadItemsInOrder, and its
 * finished signal is turned into a failure. Per-item loading is routed to saveDocument.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.CollectionDocumentInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class CollectionToDocumentStore extends ListLoader<CollectionToDocument> {
	//region Member Variables
	private static CollectionToDocumentStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, CollectionToDocument object, ProviderFacade.FailableCallback<CollectionToDocument> callback) {
		saveDocument(context, object, callback);
	}

	@Override
	protected ProviderUpdate<CollectionToDocument> createItemRequest(Context context, CollectionToDocument object, ProviderFacade.ResultCallback<CollectionToDocument> callback) {
		// createDocumentOperation returns null, so callers of createItemRequest receive null for
		// this type.
		return createDocumentOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private CollectionToDocumentStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized CollectionToDocumentStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new CollectionToDocumentStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveDocument (Context context, CollectionToDocument obj, ProviderFacade.FailableCallback<CollectionToDocument> callback) {
	};

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<CollectionToDocument> toLoad,
	                                              final ProviderFacade.FailableCallback<List<CollectionToDocument>> callback,
	                                              final boolean loadInOrder) {
		// onItems chooses between ordered loading through loadItemsInOrder and handing the whole
		// inserted list to callback.onSuccess, depending on loadInOrder. The else branch calls
		// callback without a check, so a non-null callback is needed for the unordered path.
		return new CollectionDocumentInsert(context.getContentResolver(), toLoad, new ListCallback<CollectionToDocument>() {
			@Override
			public void onItems(List<CollectionToDocument> items) {
				if (loadInOrder) {
					loadItemsInOrder(context, items, callback);
				} else {
					callback.onSuccess(items);
				}
			}

			@Override
			public void onFinished() {
				// A failure reaches the caller only when a callback was supplied. With a null
				// callback, the finished signal is dropped.
				if (callback != null) {
					callback.onFailed();
				}
			}
		}, null);
	}

	protected ProviderUpdate<CollectionToDocument> createDocumentOperation (final Context context, final CollectionToDocument obj,
	                                                                        final ProviderFacade.ResultCallback<CollectionToDocument> callback) {
		return null;
	}
	//endregion
}
