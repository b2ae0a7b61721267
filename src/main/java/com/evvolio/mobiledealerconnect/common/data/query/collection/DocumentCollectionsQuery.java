/*
 * Loads the collections that a single document belongs to, through the provider's
 * collections-to-documents join URI, and passes them to an AsyncOperation. onComplete builds a
 * selection on the document id and starts an AsyncQuery right away. Its listener converts each row
 * to a Collection, stores the list on the document and then calls back, while next is passed along
 * to the AsyncQuery.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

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

public class DocumentCollectionsQuery implements CompletionListener {

    private final AsyncOperation<List<Collection>> callback;
    private final Document document;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public DocumentCollectionsQuery(ContentResolver resolver, AsyncOperation<List<Collection>> callback, Document document, CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.document = document;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final LinkedList<Collection> collections = new LinkedList<>();

        // A null document, or one without an id, is answered with an empty list and no query is
        // started.
        if (document == null || document.getId() == null) {
            if (callback != null) {
                callback.readCommandPerformed(collections);
            }
            return;
        }

        // The id is escaped and quoted, so a document id of 12 gives
        // DocumentToCollection.documents='12'. The projection is the collection table's column
        // set, which lets each joined row be read as a Collection.
        String selection = "DocumentToCollection.documents=" + DatabaseUtils.sqlEscapeString(String.valueOf(document.getId()));
        new AsyncQuery(this.resolver, DealerProviderContract.CollectionsToDocumentsJoin.CONTENT_URI,
                DealerProviderContract.CollectionTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        while (cursor.moveToNext()) {
                            Collection collection = new Collection(cursor);
                            collections.add(collection);
                        }

                        cursor.close();

                        // The same list instance is set on the document and passed to the
                        // callback, so both hold the same contents.
                        document.setCollections(collections);

                        if (callback != null) {
                            callback.readCommandPerformed(collections);
                        }
                    }
                }, next).onComplete();
    }
}
