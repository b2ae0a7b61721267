/*
 * Deletes local Document rows whose ids match the given documents, and keeps the command chain
 * going. onComplete builds one Document.documentID test per document, joins them with OR, and runs
 * the selection through a DeleteQueryHandler on the Document URI. Its listener forwards the
 * deleted count to the optional callback, and the next command is handed to the handler. An empty
 * or null list skips the delete and reports -1.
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

public class SyncDocumentsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    private final List<Document> documents;

    public SyncDocumentsCommand(final ContentResolver resolver, final DeleteResultCallback callback, final List<Document> documents, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.documents= documents;
    }

    @Override
    public void onComplete() {
        // For a null or empty list the callback receives -1 and nextCommand is called directly,
        // continuing the chain.
        if (documents != null && documents.size() > 0) {
            String selection = "";
            for (int i = 0; i < documents.size(); i++) {
                // String.valueOf turns the id into text before escaping; for ids 1 and 2 the
                // selection is Document.documentID='1' OR Document.documentID='2'.
                selection += "Document.documentID=" + DatabaseUtils.sqlEscapeString(String.valueOf(documents.get(i).getId()));
                // The OR is added only between entries, so the last test is not followed by a
                // dangling OR.
                if (i < documents.size()- 1) {
                    selection+= " OR ";
                }
            }
            Logger.logMessage("SYNC DOCUMENT SELECTION = " + selection);
            // The handler gets the next command instead of this method calling it, so on this path
            // the chain continues through the handler.
            new DeleteQueryHandler(resolver,
                    DealerProviderContract.DocumentTable.CONTENT_URI,
                    selection,
                    null,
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
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
