/*
 * Fills an image row with the thumbnail, title, date and size, and an optional add-to-collection
 * button. The size line is hidden when no size is known. Tapping the row opens the hotspot screen
 * with every image of the Content, starting at the tapped image. The start position is found by
 * matching image values, not object references.
 */
package com.evvolio.mobiledealerconnect.common.adapter.video;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;

import java.util.List;

/**
 * {@link ResourceViewHolder} implementation for {@link Image} elements.
 */
public class ImageViewHolder extends ResourceViewHolder {

    private final ImageView preview;
    private final TextView titleView;
    private final TextView dateView;
    private final TextView sizeView;
    private final Button addButton;

    public ImageViewHolder(View view, NavigationView navigator) {
        super(view, navigator);

        preview = (ImageView) view.findViewById(R.id.wg_image_preview);
        titleView = (TextView) view.findViewById(R.id.wg_image_title);
        dateView = (TextView) view.findViewById(R.id.wg_image_date);
        sizeView = (TextView) view.findViewById(R.id.wg_image_size);
        addButton = (Button) view.findViewById(R.id.wg_add_button);
    }

    @Override
    public void bind(Content content, AbstractResource resource, CollectionEditFragment.CollectionEditListener listener) {
        final Image image = (Image) resource;

        // A new Handler is created on each bind and passed with the thumbnail to the portal image
        // loader.
        ImageUtils.displayPortalImage(preview.getContext(), new Handler(), preview, image.getThumbnail());
        titleView.setText(image.getTitle());
        dateView.setText(formatDate(resource));
        sizeView.setText(formatSize(resource));
        // formatSize returns null when the size is missing or not positive, so the size line is
        // removed with GONE rather than shown empty.
        sizeView.setVisibility(formatSize(resource) != null ? View.VISIBLE : View.GONE);
        if (addButton != null) {
            CollectionsManager.refreshButtonAddForCollections(addButton, resource, itemView.getContext());
            addButton.setOnClickListener((v) -> showCollectionEditor(resource, listener, v));
        }
        // The lambda captures the Content given to this bind, so the hotspot screen gets that
        // Content's full image list, not just this row.
        itemView.setOnClickListener(v -> openHotspot(content, image, v));
    }

    private void showCollectionEditor(AbstractResource resource, CollectionEditFragment.CollectionEditListener listener, View v) {
        navigator.showCollectionEdit(resource, listener, CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING);
    }

    private void openHotspot(Content content, Image image, View view) {
        List<Image> images = content.getImages();
        navigator.showHotspotActivity(images, indexOfImage(image, images));
    }

    /**
     * The first image whose getImage() value equals the tapped one wins. For example, if the
     * tapped image matches the second of three images, this returns 1. If nothing matches, it
     * returns 0, so the viewer opens at the first image.
     */
    private int indexOfImage(Image findImage, List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getImage().equals(findImage.getImage())) {
                return i;
            }
        }
        return 0;
    }
}
