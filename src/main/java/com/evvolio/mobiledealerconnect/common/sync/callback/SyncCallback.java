/*
 * Receives cache results: onData may fire more than once per load, errors arrive as text or
 * resource ids, and onDone and onContentUpdated default to no-ops.
 */
package com.evvolio.mobiledealerconnect.common.sync.callback;

import com.evvolio.mobiledealerconnect.common.model.Content;

// This Callback is used by the WholegoodsCache!
public abstract class SyncCallback<T> {

    public void onDone() {
    }

    public abstract void onErrorResource(int errorMessage);

    public void onContentUpdated(Content oldData, Content newData) {
    }

    public abstract void onData(T data);

    public abstract void onError(String errorMessage);
}
