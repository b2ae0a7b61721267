package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Base class for repositories that want to operate on a list of model objects and load details on each
 * member of the list.  The loadAll method loads the items of the list one after another, starting the next
 * one when the ProviderFacade.SuccessCallback's onSuccess event of the previous one is fired.  When the last
 * member is loaded the outer callback is fired with the list passed into loadAll.
 */
public abstract class SequentialLoader<T> {

    /**
     * Items are loaded one at a time; each loadItem must call its inner callback exactly once, or
     * the chain stops and the outer callback never fires.
     */
    protected void loadAll(final Context context, final List<T> items, final ProviderFacade.SuccessCallback<List<T>> callback) {
        // An empty list skips loading and returns the same empty list at once.
        if (items.size() > 0) {
            loadItem(context, items.get(0), new ProviderFacade.SuccessCallback<T>() {
                private int position = 0;

                @Override
                public void onSuccess(T loaded) {
                    // The next position is tracked by a counter in this callback, so equal items
                    // in the list are each loaded once, in order.
                    int index = ++position;
                    if (index < items.size()) {
                        // The same anonymous callback is reused for every item, so no new callback
                        // is created per step.
                        loadItem(context, items.get(index), this);
                    } else if (callback != null) {
                        callback.onSuccess(items);
                    }
                }
            });
        } else if (callback != null) {
            callback.onSuccess(items);
        }
    }

    protected abstract void loadItem(Context context, T item, ProviderFacade.SuccessCallback<T> innerCallback);
}
