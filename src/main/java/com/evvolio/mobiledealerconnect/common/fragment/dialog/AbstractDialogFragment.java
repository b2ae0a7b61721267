/*
 * Gives dialog fragments a reference to their host activity as T: mBridge is set on attach,
 * cleared on detach, and null whenever unattached.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

public abstract class AbstractDialogFragment<T> extends DialogFragment {

    protected T mBridge;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mBridge = (T) activity;
    }

    @Override
    public void onDetach() {
        this.mBridge = null;
        super.onDetach();
    }
}
