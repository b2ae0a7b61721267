/*
 * Fills one video row of a resource list and sends taps on it to the navigator. The constructor
 * looks up the child views once. bind then fills them from the Video and attaches two click
 * handlers: the add button opens collection editing, and the row itself reloads the video through
 * ProviderFacade before showing it. The resource passed to bind must be a Video, because it is
 * cast without a check.
 */
package com.evvolio.mobiledealerconnect.common.adapter.video;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;

public class VideoViewHolder extends ResourceViewHolder {
    private final ImageView thumbnail;
    private final ImageView playIcon;
    private final TextView titleView;
    private final TextView dateView;
    private final TextView sizeView;
    private final Button addButton;

    public VideoViewHolder(View itemView, NavigationView navigator) {
        super(itemView, navigator);
        thumbnail = (ImageView) itemView.findViewById(AppResources.Id.wg_video_preview);
        playIcon = (ImageView) itemView.findViewById(AppResources.Id.wg_video_play_icon);
        titleView = (TextView) itemView.findViewById(AppResources.Id.wg_video_title);
        dateView = (TextView) itemView.findViewById(AppResources.Id.wg_video_date);
        sizeView = (TextView) itemView.findViewById(AppResources.Id.wg_video_size);
        addButton = (Button) itemView.findViewById(AppResources.Id.wg_add_button);
    }

    @Override
    public void bind(final Content content,
            final AbstractResource abstractResource,
            final CollectionEditFragment.CollectionEditListener collectionEditListener) {
        Context context = thumbnail.getContext();
        final Video video = (Video) abstractResource;

        // A new Handler is created on each bind and passed to the image loader together with the
        // thumbnail view and the video's thumbnail reference.
        ImageUtils.displayPortalImage(thumbnail.getContext(),
                new Handler(),
                thumbnail,
                video.getThumbnail());
        playIcon.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, AppResources.DrawableRes.bt_play_ih));
        titleView.setText(video.getTitle());
        dateView.setText(formatDate(abstractResource));
        sizeView.setText(formatSize(abstractResource));
        // formatSize is evaluated a second time here, and the size text is hidden completely when
        // it returns null.
        sizeView.setVisibility(formatSize(abstractResource) != null ? View.VISIBLE : View.GONE);
        // findViewById returns null when the layout has no add button, and in that case the
        // collection controls are skipped.
        if(addButton != null) {
            CollectionsManager.refreshButtonAddForCollections(addButton, abstractResource, itemView.getContext());
            // The listener is replaced on every bind, so a recycled row always acts on the
            // resource it currently shows.
            addButton.setOnClickListener(v -> openCollectionEdit(abstractResource, collectionEditListener, v));
        }
        // The Video captured here is the one from this bind, so a tap opens the video the row
        // displays now.
        itemView.setOnClickListener(v -> openVideo(video, v));
    }

    /**
     * Opens the collection editor in normal editing mode for the bound resource and passes the
     * caller's listener along unchanged.
     */
    private void openCollectionEdit(AbstractResource abstractResource, CollectionEditFragment.CollectionEditListener collectionEditListener, View v) {
        navigator.showCollectionEdit(abstractResource, collectionEditListener, CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING);
    }

    /**
     * Asks the provider for the video by id, then shows either the loaded copy or the row's own
     * object, depending on the result.
     */
    private void openVideo(final Video video, View v) {
        ProviderFacade.getInstance().loadVideoById(thumbnail.getContext(), video.getId(), new ProviderFacade.SuccessCallback<Video>() {
            @Override
            public void onSuccess(Video loadedVideo) {
                Video resultVideo;
                // The loaded copy is used only when it has a non-empty local path. A null result,
                // or one with an empty path, falls back to the video bound to the row.
                if (loadedVideo != null && AppUtils.isNotEmpty(loadedVideo.getLocalPath())) {
                    resultVideo = loadedVideo;
                } else {
                    resultVideo = video;
                }
                navigator.showVideo(resultVideo);
            }
        });
    }
}
