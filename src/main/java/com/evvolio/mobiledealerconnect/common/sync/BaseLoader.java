/*
 * Base class that holds the Android Context its subclasses work with.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

public abstract class BaseLoader<T> {

    protected Context context;

    protected BaseLoader(Context context) {
        this.context = context;
    }
}
