/*
 * Provides the ListLoader hooks for Equipment records. EquipmentInserter bulk-inserts lists and
 * EquipmentUpdate writes single items, both on the context's ContentResolver. Results from both
 * writers pass straight to the caller's callbacks. Unlike the providers here that act on
 * saveItems, this one always returns the inserted list to the caller. A lazily built single
 * instance is shared.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.EquipmentInserter;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.EquipmentUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class EquipmentProvider extends ListLoader {
    /**
     * Filled on the first getInstance call.
     */
    private static EquipmentProvider instance;

    private EquipmentProvider() {
    }

    /**
     * Synchronized to keep creation to one instance under concurrent calls.
     */
    public static synchronized EquipmentProvider getInstance() {
        if (instance == null) {
            instance = new EquipmentProvider();
        }
        return instance;
    }

    /**
     * saveItems is ignored, so this path never reaches loadItemsInOrder. onItems calls
     * callback.onSuccess without the null check that onFinished applies.
     */
    @Override
    protected BulkInsertCommand createListRequest(final Context context, List list, final ProviderFacade.FailableCallback callback, boolean saveItems) {
        return new EquipmentInserter(context.getContentResolver(), list, new ListCallback<Equipment>() {
            @Override
            public void onItems(List<Equipment> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFinished() {
                // The inserter's onFinished becomes onFailed for the caller.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    /**
     * Throws ClassCastException for an item that is not an Equipment.
     */
    @Override
    protected ProviderUpdate createItemRequest(Context context, Object updateItem, ProviderFacade.ResultCallback callback) {
        return createSaveRequest(context, (Equipment) updateItem, callback);
    }

    /**
     * Both listener methods use callback without a check, so pass a non-null one.
     */
    protected ProviderUpdate<Equipment> createSaveRequest(Context context, Equipment equipment, final ProviderFacade.ResultCallback<Equipment> callback) {
        return new EquipmentUpdate(context.getContentResolver(), equipment, new UpdateListener<Equipment>() {
            @Override
            public void onSuccess(Equipment result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, null);
    }

    /**
     * Casts the item and forwards it straight to onSave without building a request.
     */
    @Override
    protected void loadItem(Context context, Object updateItem, final ProviderFacade.FailableCallback callback) {
        onSave(context, (Equipment) updateItem, callback);
    }


    /**
     * Empty body, so the callback passed to loadItem is never called.
     */
    protected void onSave(Context context, Equipment updateItem, final ProviderFacade.FailableCallback<Equipment> callback) {

    }

}
