/*
 * Deletes DocumentToCollection link rows for a single document: only those tied to the given
 * collections, or every link of that document when AppUtils.hasElements rejects the collection
 * list. Both paths build a parameterised selection and pass it with its arguments to a
 * DeleteQueryHandler on the DocumentToCollection URI. A listener passes the deleted count to the
 * optional callback, and the next command in the chain is handed over as well. Unlike the
 * list-based delete commands, this one never reports -1. The document must be non-null, since its
 * id is read on either path.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.document;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteDocumentToCollectionsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    private final Document document;
    private final List<Collection> collections;

    public DeleteDocumentToCollectionsCommand(final ContentResolver resolver, final DeleteResultCallback callback, Document document, final List<Collection> collections, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.document = document;
        this.collections = collections;
    }

    @Override
    public void onComplete() {
        if (AppUtils.hasElements(collections)) {
            final int countCollections = collections.size();
            // first argument is the document id, the rest fill the IN (...) placeholders
            String[] selectionArgs = new String[countCollections + 1];
            String selection = "";
            int i = 0;
            selectionArgs[0] = document.getId();
            for (; i < countCollections; i++) {
                // ii shifts each collection id by one so it lands after the document id in
                // selectionArgs.
                int ii = i + 1;
                selection += "?";
                if (i < countCollections - 1) {
                    selection+= ",";
                }
                selectionArgs[ii] = collections.get(i).getId();
            }
            // With two collections c1 and c2 this gives DocumentToCollection.documents=?  AND
            // DocumentToCollection.collections IN (?,?) with args {documentId, c1, c2}, so
            // placeholders and arguments line up one to one.
            selection = "DocumentToCollection.documents=?  AND DocumentToCollection.collections IN (" + selection + ")";

            new DeleteQueryHandler(resolver,
                    DealerProviderContract.DocumentToCollectionTable.CONTENT_URI,
                    selection,
                    selectionArgs,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int count) {
                            if (callback != null) {
                                callback.onDeleted(count);
                            }
                        }
                    },
                    nextCommand).onComplete();
        }else{
            deleteByDocument();
        }
    }

    /**
     * Fallback when the collection list is rejected: removes every collection link of the document
     * instead of none.
     */
    private void deleteByDocument(){
        String selection = "DocumentToCollection.documents=?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = document.getId();
        new DeleteQueryHandler(resolver,
                DealerProviderContract.DocumentToCollectionTable.CONTENT_URI,
                selection,
                selectionArgs,
                new DeleteQueryHandler.DeleteListener() {
                    @Override
                    public void onDeleted(int count) {
                        if (callback != null) {
                            callback.onDeleted(count);
                        }
                    }
                },
                nextCommand).onComplete();
    }
}
