package com.evvolio.mobiledealerconnect.common.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a footer. Call setData() to populate it.
 */
public class FooterFragment extends AbstractFragment {

    private static final String BUNDLE_KEY_FOOTER_BEANS = "bundle_key_footer_beans";

    private LinearLayout mContainer;
    private ArrayList<AnswerData> mFooterBeans;

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A true result keeps the current highlight. False moves the highlight to the clicked
            // item.
            boolean isEventNeedToBeConsumed = mBridge.onFooterItemClicked(getClickedItem(v));

            if (!isEventNeedToBeConsumed) {
                // Stops one short of the last child to skip the filler. That filler is not a
                // footer item.
                for (int i = 0; i < (mContainer.getChildCount() - 1); i++) {
                    View mFooterElement = mContainer.getChildAt(i);

                    if (v == mFooterElement) {
                        enableItem(v);
                    } else {
                        disableItem(mFooterElement);
                    }
                }
            }
        }
    };

    /**
     * Get the clicked item.
     *
     * @param v the clicked view.
     */
    private AnswerData getClickedItem(View v) {
        for (int i = 0; i < (mContainer.getChildCount() - 1); i++) {
            if (v == mContainer.getChildAt(i)) {
                // Returns null when the view is the filler or not a footer child.
                return mFooterBeans.get(i);
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.footer, container, false);
        mContainer = (LinearLayout) rootView.findViewById(AppResources.id.footer_linear_layout);
        // Starts empty. A saved list replaces it in onActivityCreated.
        mFooterBeans = new ArrayList<AnswerData>();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved beans are restored, but the views are not rebuilt here. setData must be
            // called again to show them.
            mFooterBeans = (ArrayList<AnswerData>) savedInstanceState
                    .getSerializable(BUNDLE_KEY_FOOTER_BEANS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_KEY_FOOTER_BEANS, mFooterBeans);
    }

    /**
     * Set the footer data with the given list.
     *
     * @param pList list containing the information to feed the footer with.
     */
    public void setData(List<AnswerData> pList) {
        // A null or empty list is ignored, and the old items stay on screen.
        if ((pList != null) && (pList.size() > 0)) {
            mFooterBeans.clear();
            mFooterBeans.addAll(pList);

            clearPreviousData();
            boolean isSelected = false;
            // Refill it
            for (AnswerData answerData : pList) {
                View footerItem = getActivity().getLayoutInflater()
                        .inflate(AppResources.layout.footer_item, null);
                // Shared initialization, pass through click listener
                initItem(footerItem, answerData);
                mContainer.addView(footerItem);

                // Do we have any selected item.
                if (!isSelected && answerData.selected) {
                    isSelected = true;
                }
            }

            // There is no selected item, make the first one selected.
            if (!isSelected) {
                // When nothing is marked selected, the first item is highlighted. The first bean's
                // selected flag is not changed.
                enableItem(mContainer.getChildAt(0));
            }

            // Add a final filler element, not added to the footer beans
            View fillerView = getActivity().getLayoutInflater()
                    .inflate(AppResources.layout.footer_last_item, null);
            // The filler fills the leftover width and gets no click listener.
            fillerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mContainer.addView(fillerView);
        }
    }

    /**
     * Clears footer from previous data.
     */
    public void clearPreviousData() {
        // Removes the filler too. mFooterBeans is not touched.
        mContainer.removeAllViews();
    }

    /**
     * Clear bean data and the layout footer.
     */
    public void reset() {
        mFooterBeans.clear();
        clearPreviousData();
    }

    /**
     * Hide item from list.
     *
     * @param viewId id of the item to hide.
     */
    public void hideItemById(String viewId) {
        // Lookup uses the tag that initItem sets to AnswerData.key.
        View item = mContainer.findViewWithTag(viewId);
        // set visibility to Gone.
        if (item != null) {
            item.setVisibility(View.GONE);
        }

    }

    /**
     * Show item from list.
     *
     * @param viewId id of the item to show.
     */
    public void showItemById(String viewId) {


        View item = mContainer.findViewWithTag(viewId);
        // set visibility to Visible.
        if (item != null) {
            item.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Show all the footer's elements.
     */
    public void showAll() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View item = mContainer.getChildAt(i);
            if (item != null) {
                item.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hide all the footer's elements.
     */
    public void hideAll() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View item = mContainer.getChildAt(i);
            if (item != null) {
                item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Initialize a given {@link View} item with its {@link AnswerData} bean. Most of the view
     * properties like parameters and listener are applied here.
     *
     * @param footerItem The item ({@link View}) to initialize.
     * @param pAnswerData The bean to initialize the view with
     */
    private void initItem(View footerItem, AnswerData pAnswerData) {

        ((TextView) footerItem.findViewById(AppResources.id.footer_textview)).setText(pAnswerData.value);
        footerItem.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        footerItem.setOnClickListener(mItemClickListener);
        // The tag is the bean key, so hideItemById and showItemById can find items by it.
        footerItem.setTag(pAnswerData.key);

        if (pAnswerData.selected) {
            enableItem(footerItem);
        } else {
            disableItem(footerItem);
        }
    }

    /**
     * Activate the selected item.
     */
    private void enableItem(View footerItem) {
        ((LinearLayout) footerItem.findViewById(AppResources.id.footer_element))
                .setBackgroundColor(
                        getResources().getColor(AppResources.color.footer_background_selected));
        ((TextView) footerItem.findViewById(AppResources.id.footer_textview))
                .setTextColor(getResources().getColor(AppResources.color.white));
        ((ImageView) footerItem.findViewById(AppResources.id.footer_arrow)).setVisibility(View.VISIBLE);
    }

    /**
     * Disable an item
     *
     * @param footerItem the item that needs to be disabled.
     */
    private void disableItem(View footerItem) {
        ((LinearLayout) footerItem.findViewById(AppResources.id.footer_element))
                .setBackgroundColor(
                        getResources().getColor(AppResources.color.footer_background_not_selected));
        ((TextView) footerItem.findViewById(AppResources.id.footer_textview))
                .setTextColor(getResources().getColor(AppResources.color.footer_text_not_selected));
        ((ImageView) footerItem.findViewById(AppResources.id.footer_arrow)).setVisibility(View.INVISIBLE);
    }

    /**
     * Scrolls to the item, then runs the same click path as a tap, including the bridge callback.
     */
    public void selectFooterItem(int position) {
        View item = mContainer.getChildAt(position);
        updateFooter(position);
        mItemClickListener.onClick(item);
    }

    /**
     * Scrolls to the item at the given position if it isn't visible.
     * @param position 0 based index of the footerbean to check against.
     */
    public void updateFooter(int position) {
        View item = mContainer.getChildAt(position);
        if (item != null) {
            // The container is expected to sit directly inside a HorizontalScrollView.
            HorizontalScrollView parent = (HorizontalScrollView)mContainer.getParent();
            Rect mHit = new Rect();
            parent.getHitRect(mHit);
            if (!item.getLocalVisibleRect(mHit)) {
                // Only horizontal scrolling is done. The item's left edge becomes the x target and
                // y stays at 0.
                int top = item.getLeft();
                int bottom = 0;
                parent.smoothScrollTo(top, bottom);
            }
        }
    }
    
}
