/*
 * Turns each collection-to-document link into one ContentValues row holding the collection id and
 * the document id. The rows go into the values array inherited from BulkInsertCommand, and getUri
 * names the document-to-collection table's content URI as the insert target.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

/**
 * Bulk insert of list of CollectionToDocument
 *
 */
public class CollectionDocumentInsert extends BulkInsertCommand<CollectionToDocument> {

	public CollectionDocumentInsert(ContentResolver resolver, List<CollectionToDocument> items, ListCallback<CollectionToDocument> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		// k is the next free slot, and every item yields a row, so the array fills in list order;
		// an empty list gives an empty array.
		int k=0;
		for (CollectionToDocument document : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("DocumentToCollection.collections"), document.getCollectionID());
			cv.put(DealerProviderContract.unwrap("DocumentToCollection.documents"), document.getDocumentId());
			
			values[k] = cv;
			k++;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.DocumentToCollectionTable.CONTENT_URI;
	}

}
