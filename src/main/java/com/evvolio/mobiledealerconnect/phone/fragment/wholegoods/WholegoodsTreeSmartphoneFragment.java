/*
 * Shows a grid of folders under an optional title and forwards navigation to the enclosing
 * AbstractWholegoodsHomeFragment. The folder list travels through the arguments, and
 * onActivityCreated reads it from saved state or the arguments before updateFolders sorts it and
 * builds a WholegoodsFolderAdapter that receives this fragment. showSubFolders and showContents
 * ask the parent to start the next fragment and then add a breadcrumb entry that pops the parent's
 * child back stack when clicked. getDownloadButtonOnClickListener builds per-folder favorite
 * toggles. Every parent call casts getParentFragment, so this fragment only works nested inside
 * that parent type.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.common.widget.ExpandableHeightGridView;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.adapter.WholegoodsFolderAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WholegoodsTreeSmartphoneFragment extends AbstractFragment {

    public static String BUNDLE_KEY_PAGE_TITLE = "BUNDLE_KEY_PAGE_TITLE";
    public static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";

    private Button mRefreshButton;
    private TextView mPageTitleView;
    private String mPageTitle;
    private ExpandableHeightGridView gridViewProductFamily;


    /**
     * Create a fragment instance
     */
    public static WholegoodsTreeSmartphoneFragment newInstance(List<Folder> folders, String parentPagePosition) {
        // parentPagePosition is stored as the page title, and the folder list is cast to
        // Serializable, which throws ClassCastException if the list type does not implement it.
        WholegoodsTreeSmartphoneFragment fragment = new WholegoodsTreeSmartphoneFragment();

        // Create bundle
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_PAGE_TITLE, parentPagePosition);
        args.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) folders);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wholegoods_product_family_home,
                container, false);

        // Must come before the title logic and updateFolders, because it looks up the views they
        // write to.
        initWidgets(view);

        // Load arguments
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE, "");

        // The title is written only when it is non-empty, so otherwise the layout's own text is
        // left in place.
        if (mPageTitleView != null && AppUtils.isNotEmpty(mPageTitle)) {
            mPageTitleView.setText(mPageTitle);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Folder> items = new ArrayList<>();

        // Saved state wins when it holds the items key; otherwise the arguments are used, which
        // updateFolders keeps pointing at the latest list.
        if(savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_ITEMS)){
            items = restoreStatus(savedInstanceState);
        }else {
            items = (List<Folder>)getArguments().getSerializable(BUNDLE_KEY_ITEMS);
        }
        updateFolders(items);

    }
    private List<Folder> restoreStatus(Bundle savedInstanceState) {

        // Unchecked cast: the stored value is trusted to be a list of Folder.
        List<Folder> items = (List<Folder>)savedInstanceState.getSerializable(BUNDLE_KEY_ITEMS);

        return items;
    }

    private void initWidgets(View view) {
        // Load arguments
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE, "");

        mRefreshButton = (Button) view.findViewById(R.id.wholegoods_product_family_refresh_button);

        mPageTitleView = (TextView) view.findViewById(R.id.wholegoods_home_product_family_title_textview);
        gridViewProductFamily = (ExpandableHeightGridView)view.findViewById(R.id.grid_view_product_family_home);
    }

    /**
     * Browse sub-folders
     */
    public void showSubFolders(List<Folder> subFolders, String parentPagePosition) {

        // before processing, we sort folders
        Collections.sort(subFolders, new ResourceComparator());

        // Throws ClassCastException if the parent is another fragment type, or
        // NullPointerException if there is no parent.
        AbstractWholegoodsHomeFragment parentFragment = (AbstractWholegoodsHomeFragment) getParentFragment();

        // Display sub-folders component
        parentFragment.startWholegoodsFolderTreeFragment(subFolders, parentPagePosition, true);
        // The breadcrumb entry is added after the new fragment is started, so one entry matches
        // each pushed level.
        addBreadCrumbItem(parentPagePosition);

        // The footer is hidden only when going into sub-folders, not when opening contents.
        parentFragment.forceHideFooter();
    }

    /**
     * get breadcrumb from {@link  AbstractWholegoodsHomeFragment}
     * @return current breadcrumb path
     */
    public String getBreadcrumbCurrentPath(){

        AbstractWholegoodsHomeFragment parentFragment = (AbstractWholegoodsHomeFragment) getParentFragment();
        return parentFragment.getBreadcrumbCurrentPath();
    }

    /**
     * Browse sub-folder contents
     * */
    public void showContents(List<Content> contents, String parentPagePosition,
                             String path, Folder sharedParent) {

        AbstractWholegoodsHomeFragment parentFragment = (AbstractWholegoodsHomeFragment) getParentFragment();
        parentFragment.startWholegoodsContentTreeFragment(contents, parentPagePosition, sharedParent, path, true);
        addBreadCrumbItem(parentPagePosition);
    }

    /**
     * Add an item to breadcrumb
     */
    private void addBreadCrumbItem(String parentPagePosition) {
        AbstractWholegoodsHomeFragment parentFragment =
                (AbstractWholegoodsHomeFragment) getParentFragment();

        // add an item to the breadcrumb
        parentFragment.addBreadcrumbItem(parentPagePosition, (view, page, previousPage) -> {
            // Pops one back-stack entry per level between the clicked page and the previous one,
            // so page 3 and previousPage 1 pop twice; if page is not above previousPage, nothing
            // is popped.
            while (page > previousPage) {
                // getParentFragment is resolved at click time, not when the listener is created.
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
                --page;
            }
        });
    }

    public View.OnClickListener getDownloadButtonOnClickListener(View favoriteView, final Folder folder) {
        // The view stays disabled until either callback runs, so repeated taps cannot start
        // overlapping requests.
        return v -> {
            // disable button until the request completes
            favoriteView.setEnabled(false);

            // Do favorite/Unfavorite
            FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteFolder(folder, new FavoritesManager.FavoriteManagerNotifier() {
                @Override
                public void onSuccess(Object object) {
                    // The object returned on success is taken as the updated Folder, and its
                    // favorite flag decides the new drawable.
                    updateButtonState((Folder) object);
                }

                public void updateButtonState(Folder folder) {
                    // Update button style
                    if (folder.getFavorite()) {
                        favoriteView.setBackgroundResource(R.drawable.bt_trash);
                    } else {
                        favoriteView.setBackgroundResource(R.drawable.bt_download_off);
                    }

                    favoriteView.setEnabled(true);
                }

                @Override
                public void onFailure (String error){
                    // Enable favorite button
                    favoriteView.setEnabled(true);
                }
            }, mBridge);
        };
    }

    public void updateFolders(List<Folder> folders){

        Logger.logMessage("updateFolders()");
        // Runs before the element check, so even an empty list replaces the stored one and is what
        // onActivityCreated will read next time.
        getArguments().putSerializable(BUNDLE_KEY_ITEMS, (Serializable) folders);

        // With no elements, the grid keeps whatever adapter it had before.
        if(AppUtils.hasElements(folders)) {
            // before processing, we sort folders
            Collections.sort(folders, new ResourceComparator());

            // The adapter gets the application context and this fragment, and is rebuilt on every
            // update instead of being refreshed.
            WholegoodsFolderAdapter folderGridAdapter = new WholegoodsFolderAdapter(getActivity().getApplicationContext(), folders, this);

            gridViewProductFamily.setAdapter(folderGridAdapter);
            gridViewProductFamily.setExpanded(true);
        }
    }



}
