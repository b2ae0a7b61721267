package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;

/**
 * Base for quick calculator forms: subclasses move values between the form and
 * QuickCalcManager.Fields and can restore the original UI.
 */
public abstract class QuickCalcFragment extends AbstractFragment {

    /**
     * Null until setResultView is called; subclasses writing results must allow for that.
     */
    protected TextView mResultView;

    /**
     * Retrieve current form values into Fields object.
     * @return {@link QuickCalcManager.Fields} object containing values of this fragment fields
     */
    public abstract QuickCalcManager.Fields getFields();

    /**
     * Populate form fields from {@link QuickCalcManager.Fields} object.
     * @param fields {@link QuickCalcManager.Fields} object to take values from to populate form
     */
    public abstract void populateForm(QuickCalcManager.Fields fields);

    /**
     * Restore original fragment UI
     */
    public abstract void resetForm();

    /**
     * Set fragment TextView element for results
     * @param textView TextView element where results will be shown
     */
    public void setResultView(TextView textView) {
        // The result view is supplied from outside, so it may sit outside this fragment's own
        // layout.
        mResultView = textView;
    }
}
