/*
 * Maps each Document to one row for DocumentTable.CONTENT_URI, covering file metadata such as
 * sizes, paths, type and MIME type, plus dates, text fields and several flags. Nullable Boolean
 * flags are collapsed to false before they are stored, while the description must be present. The
 * constructor forwards the resolver, the list and the callbacks to BulkInsertCommand, which reads
 * the rows from buildValues and the table from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.DocumentTable;

import java.util.List;

public class DocumentInserter extends BulkInsertCommand<Document> {

    /**
     * New 'DocumentInserter' Instance
     * @param resolver the content resolver
     * @param documents the list of the given Document-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public DocumentInserter(ContentResolver resolver, List<Document> documents, ListCallback<Document> listCallback, CompletionListener cmp) {
        super(resolver, documents, listCallback, cmp);
	}

	@Override
	protected void buildValues() {
		// One slot per document, filled by index i in list order. An empty list yields a
		// zero-length array.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Document doc : items) {
			ContentValues value = new ContentValues();
			
            // getDescription() is dereferenced without a null check, so every document needs a
            // description object.
            value.put(unwrap("Document.descriptionText"), doc.getDescription().getDescription());
            value.put(unwrap("Document.documentID"), doc.getId());
            value.put(unwrap("Document.expiredDate"), doc.getExpires_on());
            value.put(unwrap("Document.image"), doc.getImage());
            value.put(unwrap("Document.imageSize"), doc.getImageSize());
            value.put(unwrap("Document.localPath"), doc.getLocalPath());
            value.put(unwrap("Document.modifiedDate"), doc.getModifiedOn());
            value.put(unwrap("Document.name"), doc.getName());
            // isNew() is checked before use, so a null flag is stored as false rather than as
            // null. For example, a document whose isNew() returns null gets new = false. The same
            // pattern covers secure, storedLocally and updated below.
            value.put(unwrap("Document.new"), doc.isNew() != null ? doc.isNew() : false);
            value.put(unwrap("Document.publishedDate"), doc.getPublishedOn());
            // The remoteURL column is filled from getPath(), while localPath above comes from
            // getLocalPath().
            value.put(unwrap("Document.remoteURL"), doc.getPath());
            value.put(unwrap("Document.secure"), doc.isSecure() != null ? doc.isSecure() : false);
            value.put(unwrap("Document.size"), doc.getSize());
            value.put(unwrap("Document.storedLocally"), doc.getStoredLocally() != null ? doc.getStoredLocally() : false);
            value.put(unwrap("Document.summary"), doc.getSummary());
            value.put(unwrap("Document.thumbnail"), doc.getThumbnail());
            value.put(unwrap("Document.thumbnailSize"), doc.getThumbnailSize());
            value.put(unwrap("Document.title"), doc.getTitle());
            value.put(unwrap("Document.type"), doc.getType());
            value.put(unwrap("Document.updated"), doc.getUpdated() != null ? doc.getUpdated() : false);
            value.put(unwrap("Document.special"), doc.getSpecialId());
            value.put(unwrap("Document.mimeType"), doc.getMimeType());
			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return DocumentTable.CONTENT_URI;
	}

}
