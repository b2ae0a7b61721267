/*
 * Fills TableFragment cells with video tiles. Each tile shows a placeholder and then the
 * thumbnail, a play icon, a title and an add-to-collection button tinted with the theme color. The
 * button's label changes to edit when the video already belongs to a collection. Tapping a cell
 * resolves the video by id through ProviderFacade and plays it via mBridge, and finishing a
 * collection edit refreshes the parent detail fragment with mContent.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;

import java.util.List;

/**
 * <code>WholegoodsVideosTableFragment</code> extends {@link TableFragment},
 * to be used on the WholegoodsVideos
 *
 */
public class WholegoodsVideosTableFragment extends TableFragment<Video>{

    public Content getmContent() {
        return mContent;
    }

    public void setContent(final Content content) {
        mContent = content;
    }

    /**
     * Content handed to the parent detail fragment's update after a collection edit; it stays null
     * until setContent is called.
     */
    private Content mContent;

    /**
     * Hands the items, column count and image size to TableFragment.init before the fragment is
     * attached.
     */
    public static WholegoodsVideosTableFragment newInstance(List<Video> listItems, int maxColumns, int imageHeight, int imageWidth) {
        WholegoodsVideosTableFragment instance = new WholegoodsVideosTableFragment();
        instance.init(listItems, maxColumns, imageHeight, imageWidth);
        return instance;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This method creates each individual item for the List.
     */
    @Override
    protected View createRowItem(final TableRow row, final int position) {
        // Starts from the cell TableFragment creates and adds the video-specific views to it.
        View view = super.createRowItem(row, position);

        ImageView image = (ImageView) view
                .findViewById(AppResources.Id.wholegoods_detail_item_image);
        // The placeholder shows first while ImageUtils loads the thumbnail into the same ImageView
        // using a new Handler.
        image.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),  AppResources.DrawableRes.placeholder_image_ih));

        ImageUtils.displayPortalImage(getActivity(), new Handler(), image, getItem(position).getThumbnail());

        ImageView refreshIcon = (ImageView) view
                .findViewById(AppResources.Id.wholegoods_detail_item_top_left_button);
        refreshIcon.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),  AppResources.DrawableRes.ico_refresh_ih));
        // The refresh icon is given its drawable but always hidden.
        refreshIcon.setVisibility(View.GONE);

        ImageView playButton = (ImageView) view
                .findViewById(AppResources.Id.wholegoods_detail_item_play_image);
        playButton.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),  AppResources.DrawableRes.bt_play_ih));

        Button addButton = (Button) view
                .findViewById(AppResources.Id.wholegoods_detail_item_add_button);
        if(addButton != null)
        {
            // The pressed state is added before the empty state set because StateListDrawable uses
            // the first matching entry and an empty set matches every state; in reverse order the
            // pressed look would never appear.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                    getResources().getDrawable(AppResources.DrawableRes.shape_add_button_pressed)
            );
            GradientDrawable shapeDrawable =
                    (GradientDrawable) getResources().getDrawable(AppResources.DrawableRes.shape_add_button_enabled);
            // The enabled shape is filled with the color GUIManager resolves for defcolor_ih.
            shapeDrawable.setColor(
                    GUIManager.getColorValueFromDefaultColorResId(
                            getActivity(),
                            AppResources.ColorIds.defcolor_ih
                    )
            );

            stateListDrawable.addState(new int[] {},
                    shapeDrawable
            );
            AppUtils.setViewBackground(addButton, stateListDrawable);

            refreshButtonAddForCollections(addButton, getItem(position));

            // When collection editing ends, updateDetail passes mContent to the parent fragment.
            addButton.setOnClickListener(v -> mBridge.showCollectionEdit(getItem(position),
                    () -> updateDetail(mContent), CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING));
        }

        TextView title = (TextView) view
                .findViewById(AppResources.Id.wholegoods_detail_features_item_title);
        title.setText(getItem(position).getTitle());
        return view;
    }

    private void updateDetail(Content content) {
        // Only a parent that is an AbstractWholegoodsDetailFragment is refreshed; with any other
        // parent, or none, nothing happens.
        if(getParentFragment() != null && getParentFragment() instanceof AbstractWholegoodsDetailFragment){
            ((AbstractWholegoodsDetailFragment)getParentFragment()).update(content);
        }
    }

    @Override
    protected OnTableItemClickListener getOnTableItemClickListener(){
        // The click handler ignores the item argument and looks the video up again by position.
        return (view, item, position) -> showVideo(getItem(position));
    }

    /**
     * Resolves the video by id. If the result is null or has an empty local path, the tapped video
     * is played instead, without any network check.
     */
    private void showVideo(final Video selectedVideo){
        ProviderFacade.getInstance().loadVideoById(getActivity(), selectedVideo.getId(), new ProviderFacade.SuccessCallback<Video>(){
            @Override
            public void onSuccess(final Video video){
                onVideoResolved(video);
            }

            public void onVideoResolved(Video video){
                if(video == null || !AppUtils.isNotEmpty(video.getLocalPath())){
                    video = selectedVideo;
                }
                mBridge.showVideo(video);
            }
        });
    }

    /**
     * Asks CollectionsManager which collections hold the video. If there are any, the label
     * becomes the edit text and compound drawables are cleared; with none, the button keeps its
     * current look.
     */
    private void refreshButtonAddForCollections(final Button addButton, final Video video) {
        ProviderFacade.SuccessCallback<List<Collection>> collectionCallback = new ProviderFacade.SuccessCallback<List<Collection>>() {
            @Override
            public void onSuccess(List<Collection> collections) {
                onCollectionsLoaded(collections);
            }

            public void onCollectionsLoaded(List<Collection> collections) {
                if (AppUtils.hasElements(collections)) {
                    addButton.setText(AppResources.StringIds.edit_upper_case);
                    addButton.setCompoundDrawables(null, null, null, null);
                }
            }
        };
        CollectionsManager.getInstance(getActivity()).getCollectionsForResource(video, collectionCallback);
    }
}
