/*
 * Queries the Documents tied to a Collection via the DocumentToCollection join and sends them to
 * an optional callback. It runs when onComplete is called; AsyncQuery receives the selection, a
 * listener that turns rows into Documents, and the next CompletionListener. The Collection itself
 * is not changed.
 */
package com.evvolio.mobiledealerconnect.common.documentloading;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class CollectionDocumentsCommand implements CompletionListener {

    //the resolver to query and the output destination
    private final ContentResolver resolver;
    private final AsyncOperation<List<Document>> callback;

    //the Collection object for which we are loading the Documents
    private final Collection collection;

    //the command to run after we finish
    private final CompletionListener next;

    public CollectionDocumentsCommand(final ContentResolver resolver, final AsyncOperation<List<Document>> callback, final Collection collection, final CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.collection = collection;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final List<Document> documents = new LinkedList<Document>();
        // Only a null Collection or a null title skips the query; in that case the callback gets
        // an empty list at once.
        if(this.collection == null || this.collection.getTitle() == null) {
            if(this.callback != null) {
                callback.readCommandPerformed(documents);
            }
        } else {
            // Matches the join's collections column against the quoted id, so id 3 gives
            // DocumentToCollection.collections='3'.
            final String select = "DocumentToCollection.collections=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.collection.getId()));

            // Only Document table columns are read from the join, so each row can be passed
            // straight to the Document constructor.
            new AsyncQuery(this.resolver, DealerProviderContract.DocumentsToCollectionsJoin.CONTENT_URI, DealerProviderContract.DocumentTable.COLUMNS, select, null, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // Rows are copied in cursor order into a LinkedList, which keeps that order
                    // for the callback; zero rows give an empty list.
                    while(cursor.moveToNext()) {
                        final Document document = new Document(cursor);
                        documents.add(document);
                    }

                    cursor.close();

                    if(callback != null) {                  //pass the documents to the callback...
                        callback.readCommandPerformed(documents);
                    }
                }
            }, next).onComplete();
        }
    }
}
