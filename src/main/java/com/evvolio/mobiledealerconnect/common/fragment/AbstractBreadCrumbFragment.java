package com.evvolio.mobiledealerconnect.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Fragment to manage breadcrumbs.
 */
public abstract class AbstractBreadCrumbFragment extends AbstractFragment {
    private static final String KEY_SAVEINSTANCESTATE_BREADCRUMB = "key_saveinstancestate_breadcrumb";

    /**
     * Index of the newest item. It is -1 when the breadcrumb is empty, so the first push gives 0.
     * Pushing three items gives 0, 1, 2.
     */
    private int mIndex = BREADCRUMB_INDEX_INIT_VALUE;
    private int mSeparatorMargin;
    private int mSeparatorColorResId;
    private String mSeparatorText;
    private int mItemLayoutId;
    private String mSelectedLabel;

    /**
     * Maps index to item view. It is sorted, so lastEntry() is always the newest item.
     */
    private TreeMap<Integer, View> mBreadCrumbQueue;
    private LinearLayout mContainer;

    private Activity mActivity;

    /**
     * Labels in push order. clearBreadcrumb leaves it untouched, so it can hold more entries than
     * the queue.
     */
    private Stack<String> mLabels = new Stack<String>();
    private LayoutInflater mInflater;

    private static final int BREADCRUMB_INDEX_INIT_VALUE = -1;

    public interface BreadcrumbItemClickListener {
        /**
         * @param currentClickedViewResId the View clicked
         * @param currentIndex            the index of the current breadcrumb item.
         * @param clickedIndex            the index of the breadcrumb item that has been clicked.
         */
        void onBreadcrumbItemClick(View currentClickedViewResId, int currentIndex, int clickedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restoring pushes into mContainer and mBreadCrumbQueue, so setBreadcrumbRootLayout must
        // already have run inside the subclass's onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> savedLabels = (ArrayList<String>) savedInstanceState
                    .getSerializable(KEY_SAVEINSTANCESTATE_BREADCRUMB);
            if (AppUtils.hasElements(savedLabels)) {
                for (String label : savedLabels) {
                    // Restored items use a listener that pops the child back stack once per level
                    // above the clicked item. Clicking index 0 from index 3 pops three entries and
                    // hides the bar.
                    pushBreadcrumbItem(label, mItemLayoutId,
                            new BreadcrumbItemClickListener() {

                                @Override
                                public void onBreadcrumbItemClick(View currentClickedViewResId,
                                                                  int currentIndex, int clickedIndex) {
                                    for (int i = currentIndex; i > clickedIndex; i--) {
                                        getChildFragmentManager().popBackStackImmediate();

                                        if (clickedIndex == 0) {
                                            mBridge.showFooter(true);
                                            ((View) mContainer.getParent()).setVisibility(
                                                    View.GONE);
                                        } else {
                                            mBridge.showFooter(false);
                                        }
                                    }
                                }
                            });
                }
            }
            // The bar is only shown from two items up. A single item is the root and gets no
            // visible trail.
            if ((((View) mContainer.getParent()).getVisibility() != View.VISIBLE && getBreadcrumbCount() > 1)) {
                ((View) mContainer.getParent()).setVisibility(View.VISIBLE);
            }

            // Force to don't show the footer
            if (mBreadCrumbQueue.size() > 0) {
                // With any breadcrumb present after a restore, the footer is forced hidden.
                mBridge.forceShowFooter(false);
            }
        }
        return view;
    }

    /**
     * Layout container of the breadcrumb.
     *
     * @param layout the layout
     */
    protected void setBreadcrumbRootLayout(LinearLayout layout) {
        // The inflater is built from mActivity, so this must be called after onAttach. Before that
        // the method returns and leaves the container null.
        if (mActivity == null) {
            Logger.logExceptionWithMessage("BreadCrumbFragment: context is null!",
                    new NullPointerException("BreadCrumbFragment: context is null!"));
            return;
        }

        // A null layout is only logged and not rejected. The next line then dereferences it.
        if ((layout == null) || !(layout instanceof LinearLayout)) {
            Logger.logExceptionWithMessage(
                    "BreadCrumbFragment: root layout is null or isn't a LinearLayout!",
                    new Exception("BreadCrumbFragment: root layout is null or isn't a LinearLayout!")
            );
        }
        // Keep a link on the inflated view container, containing the breadcrumb items
        mContainer = layout;
        mContainer.setHorizontalScrollBarEnabled(false);
        // Initialize the container of all breadcrumb items
        mBreadCrumbQueue = new TreeMap<Integer, View>();
        // Initialize the Inflater with the activity
        mInflater = LayoutInflater.from(mActivity);
    }


    /**
     * Push a new breadcrumb item to the queue. Used BreadcrumbItemClickListener callback to be
     * notify when a breadcrumb item is clicked.
     *
     * @param label    label of the item
     * @param listener callback to notify.
     */
    protected void pushBreadcrumbItem(final String label, final BreadcrumbItemClickListener listener) {
        pushBreadcrumbItem(label, mItemLayoutId, listener);
    }

    /**
     * Push a new breadcrumb item to the queue. Used BreadcrumbItemClickListener callback to be
     * notify when a breadcrumb item is clicked.
     *
     * @param label    label of the item
     * @param listener callback to notify.
     */
    protected void pushBreadcrumbItem(final String label, final int breadcrumbItemLayizeId, final BreadcrumbItemClickListener listener) {
        // Empty labels are ignored. Duplicates are ignored too, compared case-insensitively
        // against the shown text.
        if (AppUtils.isNotEmpty(label) && isNotAlreadyInserted(label)) {
            View item = mInflater.inflate(breadcrumbItemLayizeId, mContainer, false);
            if (item == null) {
                Logger.logExceptionWithMessage(
                        "BreadCrumbFragment: need to set an item layout!",
                        new Exception("BreadCrumbFragment: need to set an item layout!"));
                return;
            }

            // The item layout must contain a TextView with id android.R.id.title. Without it the
            // push is skipped.
            TextView labelView = (TextView) item.findViewById(android.R.id.title);
            if (labelView == null) {
                Logger.logExceptionWithMessage(
                        "BreadCrumbFragment: can't find a TextView with id = \"title\"",
                        new Exception("BreadCrumbFragment: can't find a TextView with id = \"title\""));
                return;
            }
            labelView.setText(label);

            // The label is pushed only after both layout checks pass. This keeps mLabels in step
            // with the views on these paths.
            mLabels.push(label);

            ViewGroup.LayoutParams params = labelView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Add separator to the breadcrumb
            if (mBreadCrumbQueue.size() != 0) {
                TextView separator = new TextView(mActivity);
                separator.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                separator.setPadding(mSeparatorMargin, 0, mSeparatorMargin, 0);
                separator.setTextColor(mActivity.getResources().getColor(mSeparatorColorResId));
                separator.setText(mSeparatorText);
                mContainer.addView(separator);
            }

            // The index is bumped before tagging so the tag matches the TreeMap key. Click and
            // removal code rely on this.
            mIndex++;
            item.setTag(mIndex);
            mContainer.addView(item, params);
            mBreadCrumbQueue.put(mIndex, item);

            // Highlight last breadcrumb item
            selectLastBreadcrumbItem();

            if (listener != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedItem) {
                        // The listener receives the index current at click time. It is read from
                        // mIndex, not the value captured at push time.
                        listener.onBreadcrumbItemClick(clickedItem, mIndex, (int) clickedItem.getTag());
                        int i = mIndex;
                        // Removes items from the end until the clicked one is last. Clicking tag 1
                        // with mIndex 4 removes three items.
                        while (i > (int) clickedItem.getTag()) {
                            removeLastBreadcrumbItem();
                            i--;
                        }
                    }
                });
            }
            // The first push to reach two items makes the bar visible.
            if ((((View) mContainer.getParent()).getVisibility() != View.VISIBLE && getBreadcrumbCount() > 1)) {
                ((View) mContainer.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Get all the labels
     *
     * @return list of labels
     */
    protected List<String> getLabels() {
        // Returns the live stack, not a copy.
        return mLabels;
    }

    /**
     * Push a new breadcrumb item to the queue. Used BreadcrumbItemClickListener callback to be
     * notify when a breadcrumb item is clicked.
     *
     * @param resIdString resId of the item label
     * @param listener    callback to notify.
     */
    protected void pushBreadcrumbItem(final int resIdString, final BreadcrumbItemClickListener listener) {
        if (mActivity != null) {
            pushBreadcrumbItem(mActivity.getResources().getString(resIdString), mItemLayoutId, listener);
            selectLastBreadcrumbItem();
        }
    }

    /**
     * Push a new breadcrumb item to the queue. Used BreadcrumbItemClickListener callback to be
     * notify when a breadcrumb item is clicked.
     *
     * @param resIdString resId of the item label
     * @param listener    callback to notify.
     */
    protected void pushBreadcrumbItem(final int resIdString, final int breadcrumbItemLayizeId, final BreadcrumbItemClickListener listener) {
        if (mActivity != null) {
            pushBreadcrumbItem(mActivity.getResources().getString(resIdString), breadcrumbItemLayizeId, listener);
        }
    }

    /**
     * Update the label of the last breadcrumb item
     *
     * @param label label of the item
     */
    public void updateLastBreadcrumbItem(String label) {
        // Throws if the breadcrumb is empty, because get(-1) returns null.
        View breadcrumbItem = mBreadCrumbQueue.get(mIndex);
        ((TextView) breadcrumbItem.findViewById(android.R.id.title)).setText(label);
        // Replaces the top label so mLabels keeps matching the shown text.
        mLabels.pop();
        mLabels.add(label);
    }

    /**
     * Don't forget to call setBreadcrumbRootLayout(layout); to be able to remove
     * breadcrumb item
     */
    public void removeLastBreadcrumbItem() {
        Logger.logMessage("removeLastBreadcrumbItem()");
        pullBreadcrumbItem();
        // Hides the whole bar once only the root item is left.
        if (getBreadcrumbCount() == 1) {
            ((View) mContainer.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Pull one item of the queue
     */
    private void pullBreadcrumbItem() {
        // Removes by mIndex, so only the newest item can be pulled.
        View view = mBreadCrumbQueue.remove(mIndex);
        if (!mLabels.isEmpty()) {
            mLabels.pop();
        }

        if (view != null) {
            mContainer.removeView(view);

            // Remove last separator
            if (mBreadCrumbQueue.size() > 0 && mContainer.getChildCount() > 0) {
                mContainer.removeViewAt(mContainer.getChildCount() - 1);
            }
        }

        // Highlight last breadcrumb item
        selectLastBreadcrumbItem();

        // Decremented even when nothing was removed. Calling this on an empty breadcrumb takes
        // mIndex below -1.
        mIndex--;
    }

    /**
     * Returns the label of the currently selected breadcrumb item.
     */
    protected String getBreadcrumbSelectedLabel() {
        return mSelectedLabel;
    }

    /**
     * Used to clear the breadcrumb
     */
    protected void clearBreadcrumb() {
        // Separators are plain children, so removeAllViews also drops them.
        mContainer.removeAllViews();
        mBreadCrumbQueue.clear();
        mIndex = BREADCRUMB_INDEX_INIT_VALUE;

    }

    /**
     * Layout resource ID of a breadcrumb item
     *
     * @param resId resource id of the layout item
     */
    protected void setBreadcrumbitemLayoutresId(int resId) {
        mItemLayoutId = resId;
    }

    /**
     * Sets the breadcrumb separator
     *
     * @param resIdString separator text
     * @param resIdColor  resource ID color
     * @param margin      margin
     */
    protected void setBreadcrumbSeparator(String resIdString, int resIdColor, int margin) {
        mSeparatorText = resIdString;
        mSeparatorMargin = margin;
        mSeparatorColorResId = resIdColor;
    }


    /**
     * Highlight my last item
     */
    private void selectLastBreadcrumbItem() {
        if (!mBreadCrumbQueue.isEmpty()) {
            // Remove selection of all breadcrumb item
            for (View view : mBreadCrumbQueue.values()) {
                if (view != null) {
                    TextView item = (TextView) view.findViewById(android.R.id.title);
                    if (item != null) {
                        item.setSelected(false);
                    }
                }
            }
            // Add a selection to the last breadcrumb item
            View view = mBreadCrumbQueue.lastEntry().getValue();
            if (view != null) {
                TextView item = (TextView) view.findViewById(android.R.id.title);
                if (item != null) {
                    item.setSelected(true);
                    mSelectedLabel = item.getText().toString();
                }
            }
        }
    }

    /**
     * Change Visibility
     */
    protected void setBreadcrumbVisibility(int pValue) {
        // This hides the item row itself. Elsewhere visibility is toggled on its parent.
        mContainer.setVisibility(pValue);
    }

    /**
     * return the current count of elements in the breadcrumb
     *
     * @return value
     */
    public int getBreadcrumbCount() {
        return mBreadCrumbQueue.size();
    }

    private boolean isNotAlreadyInserted(String label) {
        if (mBreadCrumbQueue != null) {
            for (Map.Entry<Integer, View> entry : mBreadCrumbQueue.entrySet()) {
                // Every queued view is expected to contain the title TextView. The push checks
                // guarantee this.
                String currentLabel = ((TextView) entry.getValue().findViewById(android.R.id.title))
                        .getText().toString();
                if (label.equalsIgnoreCase(currentLabel)) {
                    Logger.logMessage("label " + label + " already in breadcrumb");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBreadCrumbQueue != null) {
            ArrayList<String> labels = new ArrayList<String>();
            // Labels are saved in key order, which is push order. Restoring pushes them again in
            // the same order.
            for (Map.Entry<Integer, View> entry : mBreadCrumbQueue.entrySet()) {
                String currentLabel = ((TextView) entry.getValue().findViewById(android.R.id.title))
                        .getText().toString();
                labels.add(currentLabel);
            }
            outState.putSerializable(KEY_SAVEINSTANCESTATE_BREADCRUMB, labels);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed for inflating items and separators. The super call also sets mBridge.
        mActivity = activity;
    }
}
