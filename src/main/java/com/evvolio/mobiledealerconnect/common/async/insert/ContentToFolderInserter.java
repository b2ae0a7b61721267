/*
 * Builds link rows that tie a content id to a folder id and targets
 * ContentToFolderTable.CONTENT_URI, so each ContentToFolder item becomes exactly one two-column
 * row. The constructor only forwards its arguments to BulkInsertCommand, which gets the rows from
 * buildValues and the URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.ContentToFolderTable;

import java.util.List;

public class ContentToFolderInserter extends BulkInsertCommand<ContentToFolder> {

    /**
     * New 'ContentToFolderInserter' Instance
     * @param resolver the content resolver
     * @param contentToFolder the list of the given ContentToFolder-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public ContentToFolderInserter(ContentResolver resolver, List<ContentToFolder> contentToFolder, ListCallback<ContentToFolder> listCallback, CompletionListener cmp) {
        super(resolver, contentToFolder, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// The array length equals items.size(), and i fills the slots in list order. An empty list
		// therefore produces an empty array.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (ContentToFolder contentToFolder : items) {
			ContentValues value = new ContentValues();
            // The column names are plural (contents, folders) but each holds a single id. The
            // content id goes first and the folder id second; swapping the two would link the
            // wrong records.
            value.put(unwrap("ContentToFolder.contents"), contentToFolder.getContentID());
            value.put(unwrap("ContentToFolder.folders"), contentToFolder.getFolderId());
            values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return ContentToFolderTable.CONTENT_URI;
	}

}
