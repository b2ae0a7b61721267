/*
 * Singleton ListLoader for Collection objects that stores collections, their document links, and
 * edits to their title and description. Saving one collection first saves its documents through
 * ProviderFacade. It then builds one CollectionToDocument link for each document reported back,
 * saves those links, and only then reports the collection. List requests go through a
 * CollectionInsert, whose results are passed on directly or, when loadInOrder is set, handed to
 * loadItemsInOrder. setTitle and setDescription each write one column of the matching Collection
 * row on the calling thread.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.CollectionInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.CollectionUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides indirect access to collection data from the database
 */
public class CollectionStore extends ListLoader<Collection> {
	//region Member Variables
	private static CollectionStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, Collection object, ProviderFacade.FailableCallback<Collection> callback) {
		saveCollection(context, object, callback);
	}

	@Override
	protected ProviderUpdate<Collection> createItemRequest(Context context, Collection object, ProviderFacade.ResultCallback<Collection> callback) {
		return createCollectionOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private CollectionStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized CollectionStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new CollectionStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveCollection (final Context context, final Collection obj, final ProviderFacade.FailableCallback<Collection> callback) {
		// The steps chain as: save the documents, save the links, then call
		// callback.onSuccess(obj). A failure at either save ends with callback.onFailed when a
		// callback was given, and the later step never runs.
		List<Document> docs = obj.getDocuments();
		ProviderFacade.FailableCallback<List<Document>> docsCallback = new ProviderFacade.FailableCallback<List<Document>>() {
			@Override
			public void onSuccess(List<Document> result) {
				List<CollectionToDocument> collectionDocuments = new LinkedList<CollectionToDocument>();

				// Links are built from the documents that saveDocuments reports in result, not
				// from docs. For example, if two documents come back, two links are made, each
				// pairing a document id with obj.getId().
				for (Document doc : result) {
					CollectionToDocument collectionDoc = new CollectionToDocument();
					collectionDoc.setDocumentId(doc.getId());
					// The link's collection ID is taken from the collection's id field.
					collectionDoc.setCollectionID(obj.getId());
					collectionDocuments.add(collectionDoc);
				}

				ProviderFacade.FailableCallback<List<CollectionToDocument>> collDocsCallback = new ProviderFacade.FailableCallback<List<CollectionToDocument>>() {
					@Override
					public void onSuccess(List<CollectionToDocument> collectionToCollectionToDocuments) {
						// The collection is reported only after both the documents and their links
						// are saved. This success path has no null guard, so a successful save
						// needs a non-null callback.
						callback.onSuccess(obj);
					}

					@Override
					public void onFailed() {
						if (callback != null) {
							callback.onFailed();
						}
					}
				};

				ProviderFacade.getInstance().saveCollectionToDocuments(context, collDocsCallback, collectionDocuments, false);
			}

			@Override
			public void onFailed() {
				if (callback != null) {
					callback.onFailed();
				}
			}
		};

		// This call starts the chain. The method returns nothing, and the outcome reaches the
		// caller only through docsCallback and its nested callback.
		ProviderFacade.getInstance().saveDocuments(context, docsCallback, docs, false);
	}

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<Collection> toLoad,
	                                              final ProviderFacade.FailableCallback<List<Collection>> callback,
	                                              final boolean loadInOrder) {

		// When loadInOrder is true, the inserted items go to loadItemsInOrder with the same
		// callback; otherwise they go straight to callback.onSuccess. onFinished is reported as a
		// failure when a callback exists.
		return new CollectionInsert(context.getContentResolver(), toLoad, new ListCallback<Collection>() {
			@Override
			public void onItems(List<Collection> items) {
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

	protected ProviderUpdate<Collection> createCollectionOperation (final Context context, final Collection obj,
	                                                                final ProviderFacade.ResultCallback<Collection> callback) {
		// The UpdateListener is mapped onto the ResultCallback: onSuccess passes the updated
		// collection on, and onFailure becomes onFailed. callback must be non-null.
		return new CollectionUpdate(context.getContentResolver(), obj, new UpdateListener<Collection>() {
			@Override
			public void onSuccess(Collection obj) {
				callback.onSuccess(obj);
			}

			@Override
			public void onFailure() {
				callback.onFailed();
			}
		}, null);
	}
	//endregion

	public void setDescription(final Context context, final String description, final String collectionId, final ProviderFacade.ResultCallback<Boolean> callback) {
		// The anonymous CompletionListener is invoked at once through onComplete. The database
		// update therefore runs on the caller's thread and has finished before setDescription
		// returns.
		new CompletionListener() {
			@Override
			public void onComplete() {
				boolean success = true;
				ContentValues values = new ContentValues();
				values.put("Collection.descriptionText", description);

				String[] selectionColumns = new String[]{"Collection.id"};
				String[] selectionValues = new String[]{collectionId};

				ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstance(context);
				// Rows are selected by the parallel column and value arrays, here the rows whose
				// Collection.id equals collectionId, and updateRows returns the number of rows
				// changed.
				int result = helper.updateRows("Collection", values, selectionColumns, selectionValues);

				// A count of 0 means no collection has that id, and it is reported through
				// onFailed. For example, one updated row gives onSuccess(true).
				if (result <= 0) {
					success = false;
				}

				if (success) {
					callback.onSuccess(success);
				} else {
					callback.onFailed();
				}
			}
		}.onComplete();
	}

	public void setTitle(final Context context, final String title, final String collectionId, final ProviderFacade.ResultCallback<Boolean> callback) {
		// Same flow as setDescription, but it writes Collection.title. It runs immediately on the
		// calling thread, and zero updated rows are reported as a failure.
		new CompletionListener() {
			@Override
			public void onComplete() {
				boolean success = true;
				ContentValues values = new ContentValues();
				values.put("Collection.title", title);

				String[] selectionColumns = new String[]{"Collection.id"};
				String[] selectionValues = new String[]{collectionId};

				ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstance(context);
				int result = helper.updateRows("Collection", values, selectionColumns, selectionValues);

				if (result <= 0) {
					success = false;
				}

				if (success) {
					callback.onSuccess(success);
				} else {
					callback.onFailed();
				}
			}
		}.onComplete();
	}
}
