/*
 * Finds the Docsets linked to one Document through the DocumentToDocSet join, stores them on that
 * Document and passes them to an optional callback. A caller starts it through onComplete; the
 * query, its row handler and the next CompletionListener all go to AsyncQuery, and the Document is
 * updated only when onSuccess runs.
 */
package com.evvolio.mobiledealerconnect.common.docsetloading;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class DocumentDocsetsCommand implements CompletionListener {

    //the resolver to query and the output destination
    private final ContentResolver resolver;
    private final AsyncOperation<List<Docset>> callback;

    //the Document object for which we are loading the Docsets
    private final Document document;

    //the command to run after we finish
    private final CompletionListener next;

    public DocumentDocsetsCommand(final ContentResolver resolver, final AsyncOperation<List<Docset>> callback, final Document document, final CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.document = document;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final List<Docset> docsets = new LinkedList<Docset>();
        // A missing Document or id gives the callback an empty list at once, with no query.
        if(this.document == null || this.document.getId() == null) {
            if(this.callback != null) {
                this.callback.readCommandPerformed(docsets);
            }
        } else {
            // The filter is on the join's documents column, escaped and quoted, so id 7 yields
            // DocumentToDocSet.documents='7'.
            final String select = "DocumentToDocSet.documents=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.document.getId()));

            // Rows come from the Docset-to-Document join URI, but only the DocSet table's columns
            // are requested, so each row maps to a Docset.
            new AsyncQuery(this.resolver, DealerProviderContract.DocSetsToDocumentsJoin.CONTENT_URI, DealerProviderContract.DocSetTable.COLUMNS, select, null, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while(cursor.moveToNext()) {
                        final Docset docset = new Docset(cursor);
                        docsets.add(docset);
                    }

                    cursor.close();

                    // The Docsets get no back reference to this Document; the list itself is
                    // shared with the callback.
                    document.setDocSets(docsets);

                    if(callback != null) {                  //pass the docsets to the callback...
                        callback.readCommandPerformed(docsets);
                    }
                }
            }, next).onComplete();
        }
    }
}
