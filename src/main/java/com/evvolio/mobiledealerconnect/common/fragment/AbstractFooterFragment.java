package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.action.AnswerData;

import java.util.List;

/**
 * Special Fragment that handles a footer.
 */
public abstract class AbstractFooterFragment extends AbstractFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshFooter();
    }

    /**
     * Initialize the footer items
     */
    private void refreshFooter() {
        // The provider is synchronous, unlike the callback form in the breadcrumb variant.
        List<AnswerData> answerData = initFooter();
        if (answerData != null && answerData.size() > 0) {
            mBridge.initFooter(answerData);
        }
    }

    public abstract boolean onFooterItemClickListener(AnswerData item);

    /**
     * Returns the footer items; a null or empty list leaves the footer unchanged.
     */
    public abstract List<AnswerData> initFooter();

}
