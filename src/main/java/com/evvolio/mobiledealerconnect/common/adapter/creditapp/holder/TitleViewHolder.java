/*
 * Shows the heading of a section in the credit application details list, taking its text from a
 * string resource id.
 */
package com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

/**
 * Sets up the title row for credit application details
 */

public class TitleViewHolder extends RecyclerView.ViewHolder {
    private final CustomTextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_title);
    }

    /**
     * @param titleId Title id of the given row
     */
    public void bindTitle(int titleId) {
        titleView.setText(titleId);
        // The color is looked up on every bind through GUIManager from the defcolor_ih resource,
        // not cached in the constructor.
        int color = GUIManager.getColorValueFromDefaultColorResId(titleView.getContext(), AppResources.ColorIds.defcolor_ih);
        titleView.setTextColor(color);
    }
}
