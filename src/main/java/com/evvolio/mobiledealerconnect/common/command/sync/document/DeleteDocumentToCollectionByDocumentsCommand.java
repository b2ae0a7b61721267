/*
 * Removes DocumentToCollection link rows that point at any of the given documents, then lets the
 * command chain continue. onComplete builds an OR-joined selection on the documents column from
 * each document id. It runs that selection through a DeleteQueryHandler on the
 * DocumentToCollection URI, with a listener that relays the deleted count to the optional
 * callback, and hands over the next command. An empty or null list skips the query and reports -1
 * instead.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.document;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class DeleteDocumentToCollectionByDocumentsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    private final List<Document> documents;

    public DeleteDocumentToCollectionByDocumentsCommand(final ContentResolver resolver, final DeleteResultCallback callback, final List<Document> documents, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.documents = documents;
    }

    @Override
    public void onComplete() {
        // An empty or null list reports -1 to the callback and then starts nextCommand directly,
        // so later commands in the chain still run.
        if(documents != null && documents.size() > 0) {
            String selection = "";
            for (int i = 0; i < documents.size(); i++) {
                // Values are inlined as quoted literals rather than bound arguments, which is why
                // the handler gets null selection args; ids 3 and 5 become
                // DocumentToCollection.documents='3' OR DocumentToCollection.documents='5'.
                selection += "DocumentToCollection.documents=" + DatabaseUtils.sqlEscapeString(String.valueOf(documents.get(i).getId()));
                // The OR goes only between entries, so a single document gives one test with no
                // trailing OR.
                if (i < documents.size()- 1) {
                    selection+= " OR ";
                }
            }
            Logger.logMessage("SYNC DeleteDocumentToCollectionByDocumentsCommand SELECTION = " + selection);
            new DeleteQueryHandler(resolver,
                    DealerProviderContract.DocumentToCollectionTable.CONTENT_URI,
                    selection,
                    null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int count) {
                            // A null callback is allowed; the deletion still runs and its count is
                            // simply dropped.
                            if (callback != null) {
                                callback.onDeleted(count);
                            }
                        }
                    },
                    nextCommand).onComplete();
        }else{
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }

}
