/*
 * Loads the Documents whose special column equals a Special's id, straight from the Document table
 * with no join, and passes them to an optional callback. The caller triggers it with onComplete;
 * AsyncQuery is given the query, a listener that builds one Document per row, and the next
 * CompletionListener. The Special is not updated with the result.
 */
package com.evvolio.mobiledealerconnect.common.documentloading;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class SpecialDocumentsCommand implements CompletionListener {

    //the resolver to query and the output destination
    private final ContentResolver resolver;
    private final AsyncOperation<List<Document>> callback;

    //the Special object for which we are loading the Documents
    private final Special special;

    //the command to run after we finish
    private final CompletionListener next;

    public SpecialDocumentsCommand(final ContentResolver resolver, final AsyncOperation<List<Document>> callback, final Special special, final CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.special = special;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final List<Document> documents = new LinkedList<Document>();
        // Without a Special or its id, the callback immediately gets an empty list and no query
        // runs.
        if(this.special == null || this.special.getSpecialID() == null) {
            if(this.callback != null) {
                callback.readCommandPerformed(documents);
            }
        } else {
            // getSpecialID is turned into text and quoted, so id 12 gives Document.special='12'.
            final String select = "Document.special=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.special.getSpecialID()));

            // The selection args are null because the id is already embedded in the escaped select
            // string.
            new AsyncQuery(this.resolver, DealerProviderContract.DocumentTable.CONTENT_URI, DealerProviderContract.DocumentTable.COLUMNS, select, null, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while(cursor.moveToNext()) {
                        final Document document = new Document(cursor);
                        documents.add(document);
                    }

                    cursor.close();

                    // The list is delivered only after the cursor is closed; with no callback the
                    // loaded Documents are dropped.
                    if(callback != null) {                  //pass the documents to the callback...
                        callback.readCommandPerformed(documents);
                    }
                }
            }, next).onComplete();
        }
    }
}
