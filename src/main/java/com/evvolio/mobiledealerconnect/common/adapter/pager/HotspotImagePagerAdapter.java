/*
 * Supplies a view pager with one HotspotFragment per Image, creating each fragment on demand from
 * the list position. The constructor keeps the caller's list reference directly, and turns a null
 * list into an empty one, so getCount and getItem never see null.
 */
package com.evvolio.mobiledealerconnect.common.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.HotspotFragment;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;

import java.util.ArrayList;
import java.util.List;

public class HotspotImagePagerAdapter extends FragmentStatePagerAdapter {
    private List<Image> mItems;
    private final String mContentId;

    public HotspotImagePagerAdapter(FragmentManager fm, List<Image> items, String contentId) {
        super(fm);
        mItems = new ArrayList<>();
        setFolders(items);
        mContentId = contentId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is zero-based, so the fragment gets a one-based index with the total; for
        // example, position 0 of 3 images is passed as 1 and 3.
        return HotspotFragment.newInstance(mItems.get(position), position + 1, mItems.size(), mContentId);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    private void setFolders(List<Image> images) {
        if (images == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = images;
        }
        notifyDataSetChanged();
    }
}
