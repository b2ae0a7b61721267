/*
 * Provides the ListLoader hooks for Document records. Lists are bulk-inserted with
 * DocumentInserter and single items are written with DocumentUpdate through the context's
 * ContentResolver, with results forwarded to the caller's callbacks. With saveItems set, an
 * inserted list goes to the inherited loadItemsInOrder instead of the caller. updateLocalFile
 * takes a separate path: it updates the local-storage columns of one Document row directly through
 * the dealer's ProfileDatabaseHelper and reports the outcome synchronously. One lazily created
 * instance is shared.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.DocumentInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.DocumentUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class DocumentProvider extends ListLoader {
    private static DocumentProvider instance;

    private DocumentProvider() {
    }

    /**
     * Synchronized lazy creation of the single instance.
     */
    public static synchronized DocumentProvider getInstance() {
        if (instance == null) {
            instance = new DocumentProvider();
        }
        return instance;
    }

    /**
     * A null callback is only tolerated by onFinished; the saveItems=false branch of onItems calls
     * it directly.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new DocumentInserter(context.getContentResolver(), list, new ListCallback<Document>() {
            @Override
            public void onItems(List<Document> list) {
                // With saveItems set, the list goes through loadItemsInOrder and the callback is left to onSave.
                if (saveItems) {
                    loadItemsInOrder(context, list, callback);
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * An item that is not a Document throws ClassCastException at the cast.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (Document) updateItem, callback);
    }

    /**
     * Both listener methods use callback without a check, so it must be non-null.
     */
    protected ProviderUpdate<Document> createSaveRequest(Context context, Document document, final ProviderFacade.ResultCallback<Document> callback) {
        return new DocumentUpdate(context.getContentResolver(), document, new UpdateListener<Document>() {
            @Override
            public void onFailure() {
                callback.onFailed();
            }

            @Override
            public void onSuccess(Document result) {
                callback.onSuccess(result);
            }
        }, null);
    }

    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (Document) updateItem, callback);
    }

    public void updateLocalFile(final Context context, final Profile dealer, final String documentId, final boolean isSaved, final String path, final ProviderFacade.ResultCallback<Boolean> callback) {
        // The trailing onComplete call invokes the anonymous CompletionListener immediately. The
        // whole update therefore runs on the caller's thread before this method returns.
        new CompletionListener() {
            @Override
            public void onComplete() {
                ContentValues cv = new ContentValues();
                // The flag is stored as the text of the boolean, "true" or "false".
                cv.put("Document.storedLocally", String.valueOf(isSaved));
                cv.put("Document.localPath", path);

                // Column names and their match values are passed as parallel arrays; here the
                // single Document.documentID column is matched against documentId.
                String[] columnsToUpdateBy = {"Document.documentID"};

                String[] columnsToUpdateWith = {documentId};

                int rows = ProfileDatabaseHelper.getInstanceFor(context, dealer).updateRows("Document", cv, columnsToUpdateBy, columnsToUpdateWith);

                boolean isSuccess = false;
                // Any non-negative count counts as success, so a documentId that matches no row
                // (rows 0) still yields onSuccess(true). Only a negative count leads to onFailed.
                if (rows >= 0) {
                    isSuccess = true;
                }

                if (isSuccess) {
                    // A null callback is allowed; the result is then dropped.
                    if (callback != null) {
                        callback.onSuccess(isSuccess);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }.onComplete();
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, Document document, final ProviderFacade.FailableCallback<Document> callback) {

    }

}
