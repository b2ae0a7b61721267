/*
 * Shows one questionnaire comment image: the constructor inflates the item layout into this view,
 * initViews looks up the delete button, add button and image, and updateView switches between the
 * stored image's preview bitmap and a placeholder photo with the add button. setImage and
 * clearImage replace the held image and then rerun updateView. In read-only mode the controls are
 * disabled and the delete button stays hidden. The static anyPlaceholderShown scans a container of
 * these views for one that still shows the placeholder.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Class CommentImageView extends LinearLayout use to handle questionnaire image
 */

public class CommentImageView extends LinearLayout {

    private Context context;
    private CommentImage image;
    private View rootView;
    public ImageView deleteButton;
    public Button addButton;
    public ImageView imageView;
    /**
     * Set true when updateView shows the placeholder for a null image, and set false only when a
     * preview bitmap actually loads; anyPlaceholderShown reads it.
     */
    private boolean placeholderShown;
    private boolean readOnly;

    public CommentImageView(Context context, CommentImage image, boolean readOnly) {
        super(context);
        this.context = context;
        this.image = image;
        this.readOnly = readOnly;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout becomes a child of this LinearLayout and
        // inflate returns this view, so rootView is the widget itself.
        this.rootView = inflater.inflate(AppResources.Layout.item_questionnaire_child_image, this, true);

        initViews();
    }

    private void initViews() {
        this.deleteButton = (ImageView) this.rootView.findViewById(AppResources.Id.item_questionnaire_image_del_button);
        this.addButton = (Button) this.rootView.findViewById(AppResources.Id.item_questionnaire_image_add_button);
        this.imageView = (ImageView) this.rootView.findViewById(AppResources.Id.item_questionnaire_image);

        this.deleteButton.setEnabled(!this.readOnly);

        // The button is hidden here as well as disabled, and updateView never makes it visible in
        // read-only mode.
        if (this.readOnly) {
            this.deleteButton.setVisibility(GONE);
        }

        this.addButton.setEnabled(!this.readOnly);
        this.imageView.setEnabled(!this.readOnly);
        GUIManager.setBackgroundCustomShape(addButton, this.context);
        updateView();
    }

    private void updateView() {
        if (this.image != null) {
            if (AppUtils.isNotEmpty(image.getImageName())) {
                // Previews are stored under the image name plus "_preview", so an image named abc
                // loads abc_preview; if loading returns null, the image view and placeholderShown
                // keep their earlier state.
                String imageName = image.getImageName().concat("_preview");
                Bitmap b;
                b = AppUtils.loadBitmap(imageName, this.context);
                if (b != null) {
                    this.imageView.setImageBitmap(b);
                    this.placeholderShown = false;
                }
            }
            if (!readOnly){
                this.deleteButton.setVisibility(View.VISIBLE);
                // The tag lets a click handler on the delete button read which CommentImage it
                // removes.
                deleteButton.setTag(image);
            }

            this.addButton.setVisibility(View.GONE);
            // Clears any click listener on the image view once an image is set.
            this.imageView.setOnClickListener(null);
        } else {
            this.placeholderShown = true;
            this.imageView.setImageResource(AppResources.DrawableRes.placeholder_photo_comment);
            // Clears the tag so the hidden delete button no longer refers to a removed image.
            this.deleteButton.setTag(null);
            this.deleteButton.setVisibility(View.GONE);
            this.addButton.setVisibility(View.VISIBLE);
        }
    }

    public void clearImage() {
        this.image = null;
        updateView();
    }

    public void setImage(CommentImage image) {
        this.image = image;
        updateView();
    }

    /**
     * Returns true at the first child showing a placeholder and false for a null or empty
     * container; every child is cast to CommentImageView, so any other child type throws
     * ClassCastException.
     */
    public static boolean anyPlaceholderShown(LinearLayout container) {
        boolean result = false;
        if (container != null) {
            // The !result condition stops the scan as soon as a placeholder is found.
            for (int i = 0; i < container.getChildCount() && !result; i++) {
                CommentImageView itemView = (CommentImageView) container.getChildAt(i);
                if (itemView != null) {
                    result = itemView.placeholderShown;
                }
            }
        }
        return result;
    }
}
