/*
 * Base for the entity providers: each subclass supplies a bulk insert command, a single-item write
 * request and a per-item load step. loadList and storeItem build the matching request and start it
 * at once by calling onComplete on it. loadItemsInOrder chains loadItem calls through one shared
 * callback, so an item is loaded only after the one before it succeeded. The caller's callback
 * gets the whole list after the last item, or a single failure.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public abstract class ListLoader<T> {

    /**
     * The order flag is passed through unread. Subclasses that honour it send the inserted items
     * to loadItemsInOrder instead of reporting them at once.
     */
    public void loadList(Context context, final List<T> list,  final ProviderFacade.FailableCallback<List<T>> callback, final boolean order) {
        createListRequest(context, list, callback, order).onComplete();
    }

    public void storeItem(Context context, T item, ProviderFacade.ResultCallback<T> callback) {
        createItemRequest(context, item, callback).onComplete();
    }

    // Loads the items one after another and reports the whole list once the last one is done.
    protected void loadItemsInOrder(final Context context, final List<T> list, final ProviderFacade.FailableCallback<List<T>> callback) {
        // An empty list returns without touching callback, so the caller is never notified for
        // zero items.
        if (list.size() > 0) {
            loadItem(context, list.get(0), new ProviderFacade.FailableCallback<T>() {
                @Override
                public void onSuccess(T item) {
                    // The next position comes from indexOf, the first element equal to the item
                    // reported back. For a list of three, a success on the second gives index 2
                    // and loads the third. A success on the third gives 3, which equals size, so
                    // the list is reported.
                    int nextItem = list.indexOf(item) + 1;
                    if (nextItem < list.size()) {
                        // Passing this reuses the same anonymous callback for the next item, which
                        // keeps the chain going until the end of the list or the first failure.
                        loadItem(context, list.get(nextItem), this);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // The first failure ends the chain, and no later item is loaded.
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    protected abstract void loadItem(Context context, T item, ProviderFacade.FailableCallback<T> callback);

    protected abstract BulkInsertCommand<T> createListRequest(Context context,
                                                              List<T> list,
                                                              ProviderFacade.FailableCallback<List<T>> callback,
                                                              boolean order);

    protected abstract ProviderUpdate<T> createItemRequest(Context context, T item, ProviderFacade.ResultCallback<T> callback);

}
