/*
 * Converts Docset items into rows for DocSetTable.CONTENT_URI holding the description text, the
 * id, the title and the id of the owning content. The constructor forwards its arguments, and
 * BulkInsertCommand gets the rows through buildValues and the table through getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Description;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.DocSetTable;

import java.util.List;

public class DocSetInserter extends BulkInsertCommand<Docset> {

    /**
     * New 'DocSetInserter' Instance
     * @param resolver the content resolver
     * @param docsets the list of the given Docset-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public DocSetInserter(ContentResolver resolver, List<Docset> docsets, ListCallback<Docset> listCallback, CompletionListener cmp) {
        super(resolver, docsets, listCallback, cmp);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Docset doc : items) {
			ContentValues value = new ContentValues();
            // A missing description is replaced on the Docset itself by one with empty text, so
            // the column gets empty text instead of the loop throwing. The caller's object keeps
            // this change afterwards.
            if (doc.getDescription() == null){
                Description d = new Description();
                d.setDescription("");
                doc.setDescription(d);
            }
			value.put(unwrap("DocSet.descriptionText"), doc.getDescription().getDescription());
            value.put(unwrap("DocSet.docSetID"), doc.getId());
            value.put(unwrap("DocSet.title"), doc.getTitle());
            // getContent() must be non-null. Only its id is stored, which links the docset to its
            // content row.
            value.put(unwrap("DocSet.content"), doc.getContent().getId());
			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return DocSetTable.CONTENT_URI;
	}

}
