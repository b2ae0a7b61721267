package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.action.AnswerData;

import java.util.List;

/**
 * Special Fragment that handles both a footer and breadcrumbs.
 */
public abstract class AbstractFooterBreadcrumbFragment extends AbstractBreadCrumbFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The footer is refreshed every time the activity is created, including after a restore.
        super.onActivityCreated(savedInstanceState);
        refreshFooter();
    }

    /**
     * Initialize the footer items
     */
    private void refreshFooter() {
        /*
         * Always initialize the footer.  The implementing Fragment class will
         * determine when to show the footer or not by passing a null/empty list.
         */
        initFooter(new FooterItemsCallback() {
            @Override
            public void onFooterItemsReady(List<AnswerData> itemList) {
                // A null or empty list leaves the current footer as it is. It is not cleared.
                if (itemList != null && itemList.size() > 0) {
                    mBridge.initFooter(itemList);
                }
            }
        });
    }

    public abstract boolean onFooterItemClickListener(AnswerData item);

    public void forceHideFooter() {
        mBridge.showFooter(false);
    }

    public void forceShowFooter() {
        mBridge.showFooter(true);
    }

    /**
     * Provides the footer items through the given callback.
     */
    public abstract void initFooter(FooterItemsCallback callback);

    /**
     * Callback receiving the footer items.
     */
    public interface FooterItemsCallback {
        void onFooterItemsReady(List<AnswerData> list);
    }
}
