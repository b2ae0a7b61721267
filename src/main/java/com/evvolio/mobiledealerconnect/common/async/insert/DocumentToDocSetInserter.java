/*
 * Builds link rows that pair a docset id with a document id and targets
 * DocumentToDocSetTable.CONTENT_URI, one two-column row per DocSetToDocument item. The constructor
 * only forwards its arguments to BulkInsertCommand, which takes the rows from buildValues and the
 * URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.DocSetToDocument;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.DocumentToDocSetTable;

import java.util.List;

public class DocumentToDocSetInserter extends BulkInsertCommand<DocSetToDocument> {

    /**
     * New 'DocumentToDocSetInserter' Instance
     * @param resolver the content resolver
     * @param docsToDocument the list of the given DocSetToDocument-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public DocumentToDocSetInserter(ContentResolver resolver, List<DocSetToDocument> docsToDocument, ListCallback<DocSetToDocument> listCallback, CompletionListener cmp) {
        super(resolver, docsToDocument, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// The array is sized to items and filled by index i in list order, so an empty list gives
		// an empty array.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (DocSetToDocument docsToDocuments : items) {
			ContentValues value = new ContentValues();
            // The docset id goes to the docSets column and the document id to the documents
            // column. The model is named DocSetToDocument while the table is DocumentToDocSet, so
            // pair the columns by getter, not by name order.
            value.put(unwrap("DocumentToDocSet.docSets"), docsToDocuments.getDocsetID());
            value.put(unwrap("DocumentToDocSet.documents"), docsToDocuments.getDocumentId());
			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return DocumentToDocSetTable.CONTENT_URI;
	}

}
