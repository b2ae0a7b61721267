/*
 * Combines a Content's documents, images and videos into one list and shows each item with a
 * holder picked by the item's type string. getItemViewType turns the type name into a
 * ContentTypeEnum and then into an int. onCreateViewHolder turns that int back into an enum to
 * choose the layout and holder class. Every holder gets the shared navigator, the whole Content
 * and this adapter's notifyDataSetChanged as its collection-edit callback. setContent rebuilds the
 * list and redraws every row.
 */
package com.evvolio.mobiledealerconnect.common.adapter.list.wholegoods;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.video.DocumentViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.video.ImageViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.video.ResourceViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.video.VideoViewHolder;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.ContentTypeEnum;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} implementation used to cope with
 * generic media assets e.g.: videos, pictures, documents and so on.
 *
 * @see Content
 * @see AbstractResource
 * @see ResourceViewHolder#bind
 */
public class WholeGoodsAdapter extends RecyclerView.Adapter<ResourceViewHolder> {

    /**
     * Passed to every holder created, so all rows open screens and dialogs through the same
     * navigator.
     */
    private final NavigationView navigator;
    /**
     * Kept along with the flat list because holders receive the whole Content; image rows read its
     * full image list.
     */
    private Content content;
    private List<AbstractResource> resources;

    public WholeGoodsAdapter(Content content, NavigationView navigator) {
        super();
        this.content = content;
        // Positions follow this order: documents docset by docset, then images, then videos.
        this.resources = collectResources(content);
        this.navigator = navigator;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResourceViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the int returned by getItemViewType. HOTSPOT reuses the image layout and
        // holder. Any value without a case here throws IllegalStateException.
        switch (ContentTypeEnum.getContentTypeByValueType(viewType)) {
            case DOCUMENT:
                View documentView = inflater
                        .inflate(R.layout.item_wg_document, parent, false);
                viewHolder = new DocumentViewHolder(documentView, navigator);
                break;
            case IMAGE:
            case HOTSPOT:
                View imageView = inflater
                        .inflate(R.layout.item_wg_image, parent, false);
                viewHolder = new ImageViewHolder(imageView, navigator);

                break;
            case VIDEO:
                View videoView = inflater
                        .inflate(R.layout.item_wg_video, parent, false);
                viewHolder = new VideoViewHolder(videoView, navigator);
                break;
            default:
                throw new IllegalStateException();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int position) {
        // The method reference serves as the CollectionEditListener. Invoking it rebinds every
        // row, so the add buttons are refreshed through CollectionsManager.
        holder.bind(content, resources.get(position), this::notifyDataSetChanged);
    }

    @Override
    public int getItemViewType(int position) {
        String type = resources.get(position).getType();
        ContentTypeEnum.getContentTypeFromName(type);
        // The item's type string is mapped to a ContentTypeEnum and then to its int value, which
        // onCreateViewHolder later maps back.
        return ContentTypeEnum.getContentTypeFromName(type)
                .getValueType();
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    @NonNull
    private ArrayList<AbstractResource> collectResources(Content content) {
        // Empty docsets or empty image and video lists just add nothing. If all are empty, the
        // adapter shows zero rows.
        ArrayList<AbstractResource> merged = new ArrayList<>();
        for (Docset docset : content.getDocsets()) {
            merged.addAll(docset.getDocuments());
        }
        merged.addAll(content.getImages());
        merged.addAll(content.getVideos());
        return merged;
    }

    /**
     * The Content and the flat list are swapped together before the redraw, so bind never pairs
     * one Content with another's resources.
     */
    public void setContent(Content content) {
        this.content = content;
        this.resources = collectResources(content);
        notifyDataSetChanged();
    }
}
