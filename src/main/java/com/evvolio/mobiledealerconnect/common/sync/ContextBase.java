/*
 * Holds an Android Context in a protected field for subclasses.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

public abstract class ContextBase<T> {

    protected Context context;

    public ContextBase(Context context) {
        this.context = context;
    }
}
