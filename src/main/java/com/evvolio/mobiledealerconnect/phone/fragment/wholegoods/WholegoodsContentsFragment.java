/*
 * Shows a grid of wholegoods contents and opens a detail page for the item picked. newInstance
 * packs the list and title into the arguments Bundle. onCreateView unpacks them, binds the adapter
 * and sorts the list by name. performGetWholegoodsContent fetches the picked content through
 * mBridge while a progress wheel shows; on success it adds a breadcrumb to the parent home
 * fragment and calls switchToDetailFragment. The inherited mAllowSwitchToDetail flag decides
 * whether that call may push a new detail fragment. It is set true before the request and cleared
 * on every callback path.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsContentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.survey.sort.ComparatorContent;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.widget.ExpandableHeightGridView;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.adapter.WholegoodsProductsAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Page that displays, in a grid, the list of wholegoods products for a product family.
 * Also this fragment is used for displaying the list of favorites.
 */
public class WholegoodsContentsFragment extends AbstractWholegoodsContentsFragment {

    /**
     * Argument keys; the favorites subclass reuses them in its own newInstance, so this class's
     * onCreateView reads both the same way.
     */
    public static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    public static String BUNDLE_KEY_PAGE_TITLE = "BUNDLE_KEY_PAGE_TITLE";

    private ExpandableHeightGridView gridViewProductFamily;
    private List<Content> mContents;

    private String mPageTitle;
    private TextView mPageTitleView;


    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; it is handed to
     * each content request callback.
     */
    private Handler mHandler = new Handler();

    /**
     * Create a new instance of the fragment
     */
    public static WholegoodsContentsFragment newInstance(List<Content> contentList, String pageTitle) {
        WholegoodsContentsFragment fragment = new WholegoodsContentsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PAGE_TITLE, pageTitle);
        // The cast needs a List implementation that is also Serializable, such as ArrayList, or it
        // throws ClassCastException.
        bundle.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) contentList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wholegoods_product_family_home, container, false);

        initWidgets(rootView);

        // Falls back to an empty title, which the check below leaves unshown, so the layout's own
        // title text stays in place.
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE, "");
        // Null when no list was stored; the sort below is then skipped.
        mContents = (List<Content>) getArguments().getSerializable(BUNDLE_KEY_ITEMS);

        if (mPageTitleView != null && AppUtils.isNotEmpty(mPageTitle)) {
            mPageTitleView.setText(mPageTitle);
        }

        WholegoodsProductsAdapter adapter = new WholegoodsProductsAdapter(getActivity(), mContents, this);
        gridViewProductFamily.setAdapter(adapter);
        gridViewProductFamily.setExpanded(true);

        if (mContents != null) {
            // Sorts in place by the content name field, after the adapter has been created with
            // the same list reference.
            Collections.sort(mContents, new ComparatorContent(
                    ComparatorContent.EnumContentField.name));
        }

        return rootView;
    }

    /**
     * Find the title and grid views.
     */
    private void initWidgets(View rootView) {
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE, "");

        mPageTitleView = (TextView) rootView.findViewById(R.id.wholegoods_home_product_family_title_textview);

        gridViewProductFamily = (ExpandableHeightGridView) rootView.findViewById(R.id.grid_view_product_family_home);
    }

    /**
     * Override.
     * Do the service call in order to obtain the wholegoods content
     */
    @Override
    public void performGetWholegoodsContent(final Content content) {
        // Set before the request so a successful response may push a new detail page; it is
        // cleared again by whichever callback ends the request.
        mAllowSwitchToDetail = true;

        mBridge.showProgressWheel();
        mBridge.getWholegoodsContent(content.getId(), content.getContentService(), new WholegoodsContentRequest.WholegoodsContentCallback(mHandler) {

            /**
             * The synchro request has ended
             */
            @Override
            public void getWholegoodsContentSynchroFinished(Content localContent, Content content) {
                // If this callback runs before getWholegoodsContentPerformed, the flag is already
                // false there, so switchToDetailFragment only refreshes a detail page that is
                // visible and opens no new one.
                mAllowSwitchToDetail = false;
            }

            /**
             * The service call has ended
             */
            @Override
            public void getWholegoodsContentPerformed(GetWholegoodsContentResponse result) {
                // Sends a tracking event with the content id, the joined breadcrumb labels and the
                // title. The parent must be an AbstractWholegoodsHomeFragment, or the cast throws
                // ClassCastException; the breadcrumb uses the tapped item's title.
                MixpanelManager.getInstance()
                        .trackWholegoodsContentShowed(result.getContent().getId(), AppUtils.joinBreadcrumb(getLabels()), result.getContent().getTitle());
                ((AbstractWholegoodsHomeFragment) getParentFragment()).addBreadcrumbItem(content.getTitle(), null);

                // Passes the fetched content from the response, not the tapped item, so the detail
                // page shows the server data.
                switchToDetailFragment(result.getContent());

                // mBridge is checked because it may be null by the time the callback runs.
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                }
                mAllowSwitchToDetail = false;
            }

            /**
             * The service call has failed
             */
            @Override
            public void getWholegoodsContentFailed(int errorCode) {
                // Both failure variants only hide the wheel and clear the flag; no message is
                // shown here.
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                }
                mAllowSwitchToDetail = false;

            }

            /**
             * The service call has failed
             */
            @Override
            public void getWholegoodsContentFailed(String error) {
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                }
                mAllowSwitchToDetail = false;

            }
        });
    }

    @Override
    public void fillBodyProducts() {
    }

    @Override
    protected void switchToDetailFragment(Content content) {
        super.switchToDetailFragment(content);
        AbstractFragment fragment;

        // Needs a current profile in the session, or getDealerBrandId throws a
        // NullPointerException.
        String brandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();

        if (getFragmentManager() != null) {
            // The tag is the abstract class's name, which matches the tag given in the replace
            // below.
            fragment = (AbstractFragment) getFragmentManager().findFragmentByTag(AbstractWholegoodsDetailFragment.class.getName());

            // A visible detail page is refreshed in place, so repeated selections do not stack
            // pages.
            if (fragment != null && fragment.isVisible()) {
                AbstractWholegoodsDetailFragment detailFragment = (AbstractWholegoodsDetailFragment) fragment;
                detailFragment.update(content);
            } else if (mAllowSwitchToDetail) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // On the back stack, so Back returns to the grid.
                transaction.addToBackStack(null);
                WholegoodsDetailFragment detailFragment = null;
                if ("caseih".equals(brandId)) {
                    detailFragment = WholegoodsDetailFragment.newInstance(content);
                } else {
                    detailFragment = WholegoodsDetailFragment.newInstance(content);
                }
                // The superclass of WholegoodsDetailFragment is AbstractWholegoodsDetailFragment,
                // so the tag equals the one searched for above.
                transaction.replace(R.id.fragment_wholegoods_main_home_container, detailFragment, detailFragment.getClass().getSuperclass().getName());
                // Unlike commit, this does not throw if the callback arrives after the host's
                // state was saved; that transaction is then lost on restore.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
