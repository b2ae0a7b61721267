/*
 * Reads the links between documents and collections for a list of documents through the
 * ContentResolver and passes them to an AsyncOperation. When onComplete is called, it builds an OR
 * selection over the document ids. It then creates an AsyncQuery with the link table's URI and
 * columns, a listener that turns each row into a CollectionToDocument, and the next
 * CompletionListener, and starts that query at once. An empty or null document list short-circuits
 * with an empty list.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class DocumentCollectionLinksQuery implements CompletionListener {

    private final AsyncOperation<List<CollectionToDocument>> callback;
    private final List<Document> documents;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public DocumentCollectionLinksQuery(ContentResolver resolver, AsyncOperation<List<CollectionToDocument>> callback, List<Document> documents, CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.documents = documents;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // Declared final so the anonymous listener can fill the same list that the early return
        // hands out empty.
        final LinkedList<CollectionToDocument> links = new LinkedList<>();

        // This path answers with the empty list and returns without creating an AsyncQuery, so
        // next is not handed on here.
        if (!AppUtils.hasElements(documents)) {
            if (callback != null) {
                callback.readCommandPerformed(links);
            }
            return;
        }

        // Each id is quoted and escaped by DatabaseUtils.sqlEscapeString, with OR placed only
        // between terms. Ids 7 and 9 give DocumentToCollection.documents='7' OR
        // DocumentToCollection.documents='9'.
        String selection = "";
        for (int i = 0; i < documents.size(); i++) {
            selection += "DocumentToCollection.documents=" + DatabaseUtils.sqlEscapeString(String.valueOf(documents.get(i).getId()));
            if (i < (documents.size() - 1)) {
                selection += " OR ";
            }
        }

        new AsyncQuery(this.resolver, DealerProviderContract.DocumentToCollectionTable.CONTENT_URI,
                DealerProviderContract.DocumentToCollectionTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // Runs when the query delivers its cursor. Rows are appended to the shared
                        // list, and the cursor is closed before the callback receives the list.
                        while (cursor.moveToNext()) {
                            CollectionToDocument link = new CollectionToDocument(cursor);
                            links.add(link);
                        }

                        cursor.close();

                        if (callback != null) {
                            callback.readCommandPerformed(links);
                        }
                    }
                }, next).onComplete();
    }
}
