/*
 * Provides the ListLoader hooks for Docset records. DocSetInserter bulk-inserts lists and
 * DocSetUpdate writes single items, both through the context's ContentResolver. An inserted list
 * goes back to the caller, or to the inherited loadItemsInOrder with the same callback when
 * saveItems is set. Single-item write results are forwarded unchanged to the ResultCallback, and
 * one lazily created instance is shared by all callers.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.DocSetInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.DocSetUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class DocsetProvider extends ListLoader {
    /**
     * Assigned by the first getInstance call and reused afterwards.
     */
    private static DocsetProvider instance;

    private DocsetProvider() {
    }

    /**
     * Synchronized so that racing first calls do not build two providers.
     */
    public static synchronized DocsetProvider getInstance() {
        if (instance == null) {
            instance = new DocsetProvider();
        }
        return instance;
    }

    /**
     * A null callback is handled by onFinished but not by the saveItems=false branch of onItems,
     * which calls it directly.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, final boolean saveItems) {
        return new DocSetInserter(context.getContentResolver(), list, new ListCallback<Docset>() {
            @Override
            public void onItems(List<Docset> list) {
                // With saveItems set, the list goes through loadItemsInOrder and the callback is left to onSave.
                if (saveItems) {
                    loadItemsInOrder(context, list, callback);
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFinished() {
                // onFinished from the inserter is mapped to onFailed.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * An item that is not a Docset throws ClassCastException at the cast.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (Docset) updateItem, callback);
    }

    /**
     * Both listener methods call callback without a check, so it must not be null.
     */
    protected ProviderUpdate<Docset> createSaveRequest(Context context, Docset docset, final ProviderFacade.ResultCallback<Docset> callback) {
        return new DocSetUpdate(context.getContentResolver(), docset, new UpdateListener<Docset>() {
            @Override
            public void onSuccess(Docset result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, null);
    }

    /**
     * Skips request creation and hands the cast item straight to onSave.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (Docset) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, Docset updateItem, final ProviderFacade.FailableCallback<Docset> callback) {

    }
}
