/*
 * Builds a home-screen section with a tinted title bar, an icon, a title and an item container.
 * The constructor inflates the layout into this view and maps the icon id through GUIManager, then
 * initViews fills the views and makes the whole section clickable. setItemVisibility shows or
 * hides the item container and records the result for isVisible. setActive dims and disables the
 * section and removes or restores the stored listener.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

public class HomeSectionView extends LinearLayout {

    /**
     * Tracks only what setItemVisibility last set; it starts false whatever the layout's initial
     * visibility.
     */
    private boolean visible = false;
    private View rootView;
    private OnClickListener clickListener;
    private String title;
    private int iconResId;
    private LinearLayout itemContainer;
    private Context context;

    public HomeSectionView(Context context, String title, int iconResId, OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(AppResources.Layout.item_home_section, this, true);
        // The caller's icon id is translated by GUIManager, so iconResId holds the mapped drawable
        // id.
        this.iconResId = GUIManager.getDrawableIdFromDefaultDrawableId(this.context.getApplicationContext(), iconResId);
        // A null title is shown as empty text.
        this.title = title != null ? title : "";
        initViews();
    }

    private void initViews() {
        ImageView ivIcon = (ImageView) this.rootView.findViewById(AppResources.Id.img_icon);
        TextView tvTitle = (TextView) this.rootView.findViewById(AppResources.Id.txt_title);
        LinearLayout layouTitleContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.container_title_item_section);
        itemContainer = (LinearLayout) this.rootView.findViewById(AppResources.Id.container_item_section);

        final int color = GUIManager.getColorValueFromDefaultColorResId(this.context, AppResources.ColorIds.defcolor_ih);
        // SRC_IN tints the title container's background to the section color while keeping its
        // shape; the layout must give it a background or this throws NullPointerException.
        layouTitleContainer.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ivIcon.setImageResource(iconResId);
        tvTitle.setText(title);


        this.setOnClickListener(clickListener);
    }

    public void setItemVisibility(int visibility) {
        this.itemContainer.setVisibility(visibility);
        // Only VISIBLE counts as visible; INVISIBLE and GONE both record false.
        setVisible(visibility == View.VISIBLE);
    }

    public boolean isVisible() {
        return this.visible;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        // An inactive section is drawn at half opacity and loses its listener; the listener field
        // is kept so a later setActive(true) can attach it again.
        this.setAlpha(active ? 1f : 0.5f);
        this.setEnabled(active);
        this.setOnClickListener(active ? clickListener : null);
    }
}
