/*
 * Hosts the wholegoods screens and swaps a folder tree, a contents grid or the favorites grid into
 * one container through its child fragment manager. Each start method builds the child fragment,
 * optionally adds the transaction to the back stack, and commits. It then sorts the list in place
 * and calls the superclass with it. Favorites are read through a FavoriteContentLoader whose
 * callback opens the favorites grid. updateWholegoodsFolderTreeFragment refreshes a tree fragment
 * that is already attached instead of replacing it.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.localresources.FavoriteContentLoader;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.Collections;
import java.util.List;

/**
 * Fragment logic for the wholegoods tree
 */
public class WholegoodsHomeFragment extends AbstractWholegoodsHomeFragment {

    public static WholegoodsHomeFragment newInstance() {
        return new WholegoodsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment to receive Back presses each time its view is created.
        mBridge.registerBackPressedConsumer(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * --------------------------------
     * <p>
     * Update methods
     * <p>
     * --------------------------------
     */
    @Override
    public void updateWholegoodsFolderTreeFragment(List<Folder> folders, String title) {
        // Get the current fragment
        WholegoodsTreeSmartphoneFragment alreadyShowingFragment = (WholegoodsTreeSmartphoneFragment) getChildFragmentManager().findFragmentByTag(WholegoodsTreeSmartphoneFragment.class.getName() + title);
        // The tag is the class name plus the title, while the start method tags with the class
        // name plus the source. Only a tree started with a source equal to this title is found;
        // for example, a tree started with source "" is not matched by title "X". If no tree
        // matches, nothing happens.
        if (alreadyShowingFragment != null) {
            alreadyShowingFragment.updateFolders(folders);
        }
    }

    /**
     * --------------------------------
     * ---------------------------------
     * <p>
     * Display methods
     * <p>
     * ---------------------------------
     * --------------------------------
     */
    @Override
    public void startWholegoodsFolderTreeFragment(List<Folder> folders, String title, boolean addToBackStack) {
        // Delegates with an empty source, so the tag is the class name alone.
        startWholegoodsFolderTreeFragment(folders, title, "", addToBackStack);
    }

    @Override
    public void startWholegoodsFolderTreeFragment(List<Folder> folders, String title, String source, boolean addToBackStack) {
        WholegoodsTreeSmartphoneFragment fragment = WholegoodsTreeSmartphoneFragment.newInstance(folders, title);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Without the back stack, the replace leaves no history entry, so Back does not return to
        // the previous child.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        //Replace the fragment by the new one.
        transaction.replace(R.id.fragment_wholegoods_main_home_container, fragment, fragment.getClass().getName() + source);
        transaction.commit();

        // Sorted in place before the superclass call, so the superclass receives the ordered list.
        Collections.sort(folders, new ResourceComparator());
        super.startWholegoodsFolderTreeFragment(folders, title, addToBackStack);
    }

    @Override
    public void startWholegoodsContentTreeFragment(List<Content> contentList, String title,
                                                      Folder currentFolder, String source, boolean addToBackStack) {
        // The contents grid re-sorts its list by name in its own onCreateView.
        WholegoodsContentsFragment fragment = WholegoodsContentsFragment.newInstance(contentList, title);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Replace the fragment by the new one.
        transaction.replace(R.id.fragment_wholegoods_main_home_container, fragment, fragment.getClass().getName());
        transaction.commit();

        // Sorted in place with ResourceComparator before the superclass call.
        Collections.sort(contentList, new ResourceComparator());
        super.startWholegoodsContentTreeFragment(contentList, title, currentFolder, source, addToBackStack);
    }

    @Override
    public void startWholegoodsFavoritesFragment(boolean addToBackStack) {
        // The loader hands the favorites list to readCommandPerformed, which forwards it to
        // startFavoritesFragment.
        AsyncOperation<List<Content>> callback = new AsyncOperation<List<Content>>() {
            @Override
            public void readCommandPerformed(List<Content> result) {
                onFavoritesRead(result);
            }

            public void onFavoritesRead(List<Content> contentList) {
                WholegoodsHomeFragment.this.startFavoritesFragment(addToBackStack, contentList);
            }
        };

        // Uses the application context's ContentResolver.
        ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
        // The loader is created and its onComplete called at once; the result comes back through
        // the callback above.
        new FavoriteContentLoader(contentResolver, callback, null).onComplete();
    }

    private void startFavoritesFragment(boolean addToBackStack, List<Content> contentList) {
        // The title is the favorites string run through AppUtils.capitalize.
        WholegoodsFavoritesFragment fragment = WholegoodsFavoritesFragment.newInstance(contentList,
                AppUtils.capitalize(getActivity().getString(R.string.favorites_upper_case)));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Replace the fragment by the new one.
        transaction.replace(R.id.fragment_wholegoods_main_home_container, fragment, fragment.getClass().getName());
        transaction.commit();

        // The superclass is called after the transaction is committed, with the same back stack
        // choice.
        super.startWholegoodsFavoritesFragment(addToBackStack);
    }
}
