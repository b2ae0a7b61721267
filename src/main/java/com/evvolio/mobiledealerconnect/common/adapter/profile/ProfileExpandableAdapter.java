package com.evvolio.mobiledealerconnect.common.adapter.profile;

import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter whose groups and children are identified by their positions;
 * subclasses supply the data and the views.
 */
public abstract class ProfileExpandableAdapter extends BaseExpandableListAdapter {

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group; the same id repeats in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever rows move and cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
