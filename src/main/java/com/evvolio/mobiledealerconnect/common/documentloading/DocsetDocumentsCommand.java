/*
 * Loads the Documents belonging to a Docset through the DocumentToDocSet join, saves them on that
 * Docset and reports them to an optional callback. onComplete is the entry point; the selection,
 * row handler and next listener are given to AsyncQuery, so the Docset's document list is set only
 * from onSuccess.
 */
package com.evvolio.mobiledealerconnect.common.documentloading;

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

public class DocsetDocumentsCommand implements CompletionListener {

    //the resolver to query and the output destination
    private final ContentResolver resolver;
    /**
     * When null, loaded results reach only the Docset itself.
     */
    private final AsyncOperation<List<Document>> callback;

    //the Docset object for which we are loading the Documents
    private final Docset docset;

    //the command to run after we finish
    private final CompletionListener next;

    public DocsetDocumentsCommand(final ContentResolver resolver, final AsyncOperation<List<Document>> callback, final Docset docset, final CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.docset = docset;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final List<Document> documents = new LinkedList<Document>();
        // A null Docset or id short-circuits to an empty list for the callback without touching
        // the resolver.
        if(this.docset == null || this.docset.getId() == null) {
            if(this.callback != null) {
                callback.readCommandPerformed(documents);
            }
        } else {
            // The id is matched against the docSets column; an id of 5 becomes
            // DocumentToDocSet.docSets='5'.
            final String select = "DocumentToDocSet.docSets=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.docset.getId()));

            new AsyncQuery(this.resolver, DealerProviderContract.DocumentsToDocSetsJoin.CONTENT_URI, DealerProviderContract.DocumentTable.COLUMNS, select, null, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while(cursor.moveToNext()) {
                        final Document document = new Document(cursor);
                        documents.add(document);
                    }

                    // The cursor is closed once all rows are copied, before the model and the
                    // callback see the list.
                    cursor.close();

                    // The Docset now holds the same list instance that the callback receives.
                    docset.setDocuments(documents);

                    if(callback != null) {                  //pass the documents to the callback...
                        callback.readCommandPerformed(documents);
                    }
                }
            }, next).onComplete();
        }
    }
}
