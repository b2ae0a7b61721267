/*
 * Base for parts detail screens: it holds shared bundle keys, a handler, and the error and search
 * widgets that subclasses fill in, and it turns the footer off.
 */
package com.evvolio.mobiledealerconnect.common.fragment.trackandtrace;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterFragment;

import java.util.List;

/**
 * The base class for the Details screen fragment.
 */
public abstract class AbstractPartsDetailFragment extends AbstractFooterFragment {

    /**
     * Argument keys that subclasses use to pass a PSO number and an item list.
     */
    protected static final String BUNDLE_KEY_PSO_NUMBER = "bundle_key_pso_number";
    protected static final String BUNDLE_KEY_ITEMS = "bundle_key_items";

    protected Handler mHandler = new Handler();

    protected TextView mErrorMessage;
    protected EditText mEditTextSearch;

    /**
     * From AbstractFooterFragment
     *
     * @inheritDoc
     */
    @Override
    public final List<AnswerData> initFooter() {
        // Final and returning null, so no subclass can add footer items.
        return null;
    }
}
