/*
 * Groups four document commands that each take the content resolver and report a deleted row
 * count. One is fed a document list for syncing, two take a document list for the collection-link
 * and docset-link delete commands, and one ties a single document to a list of collections. Every
 * method builds its command with an adapter that forwards onDeleted to the caller's IntCallback
 * and then calls onComplete. The singleton carries no state, so the methods may be called in any
 * order.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.document.DeleteDocumentToCollectionByDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.document.DeleteDocumentToCollectionsCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.document.DeleteDocumentToDocsetByDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.document.SyncDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Document operations.
 */
public class DocumentOps {

    private static DocumentOps instance;

    private DocumentOps() {
    }

    public static synchronized DocumentOps getInstance() {
        if (instance == null) {
            instance = new DocumentOps();
        }
        return instance;
    }

    public void saveDocuments(Context context, List<Document> docs, final ProviderFacade.IntCallback callback) {
        new SyncDocumentsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        // A null callback is allowed in every method of this class, and the count
                        // is then simply dropped.
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, docs, null).onComplete();
    }

    public void updateDocuments(Context context, final List<Document> docs, final ProviderFacade.IntCallback callback) {
        // updateDocuments runs the collection-link command, while deleteDocuments below runs the
        // docset-link command. Both take the same document list and a trailing null.
        new DeleteDocumentToCollectionByDocumentsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, docs, null).onComplete();
    }

    public void deleteDocuments(Context context, final List<Document> docs, final ProviderFacade.IntCallback callback) {
        new DeleteDocumentToDocsetByDocumentsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, docs, null).onComplete();
    }

    public void linkDocumentToCollections(Context context, final List<Collection> collections, Document document, final ProviderFacade.IntCallback callback) {
        // The command takes the document before the collections, the reverse of this method's own
        // parameter order. A null callback is tolerated as in the other methods.
        new DeleteDocumentToCollectionsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                },
                document,
                collections, null)
                .onComplete();
    }
}
