/*
 * Fills the table grid with feature images, one cell per Image with a thumbnail, a title and an
 * add-to-collection button. Each cell shows a placeholder drawable until ImageUtils loads the
 * thumbnail, and the button label turns to edit once CollectionsManager reports the image belongs
 * to any collection. Tapping a cell opens the hotspot view for the whole list and sets a flag so
 * onResume refreshes the parent detail fragment with mContent; the collection editor refreshes it
 * through a callback. setContent must be called first, or the refresh passes null.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;

import java.util.List;

public class WholegoodsFeaturesTableFragment extends TableFragment<Image> {
	private Content mContent;
	/**
	 * Set by a cell tap and cleared in onResume, so only a return from the hotspot view triggers a
	 * refresh.
	 */
	private boolean resumeFromCollection = false;

	public void setContent(Content content) {
		this.mContent = content;
	}


	public static WholegoodsFeaturesTableFragment newInstance(List<Image> images, int rows, int cols, int itemLayoutResId) {
		WholegoodsFeaturesTableFragment f = new WholegoodsFeaturesTableFragment();
		f.init(images, rows, cols, itemLayoutResId);


		return f;

	}
	/**
	 * getItem throws for indices past the list in the last row; TableFragment catches that and
	 * puts an invisible placeholder in the cell.
	 */
	@Override
	protected View createRowItem(TableRow parent, final int index) {
		View view = super.createRowItem(parent, index);
		ImageView detailImage = ((ImageView)view.findViewById(R.id.wholegoods_detail_item_image));
		detailImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.placeholder_image_ih));
		ImageUtils.displayPortalImage(getActivity(),
				new Handler(),
				detailImage,
				getItem(index).getThumbnail());


		final ImageView topLeftButton = ((ImageView)view.findViewById(R.id.wholegoods_detail_item_top_left_button));
		topLeftButton.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.ico_refresh_ih));
		topLeftButton.setVisibility(View.GONE);

		Button button = ((Button)view.findViewById(R.id.wholegoods_detail_item_add_button));
		if (button != null){

			// The empty state set matches every state, and StateListDrawable picks the first
			// match, so the pressed shape must be added before the tinted normal one.
			StateListDrawable states = new StateListDrawable();

			states.addState(new int[] {
					android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.shape_add_button_pressed));
			GradientDrawable normal_drawable = (GradientDrawable) getResources()
					.getDrawable(R.drawable.shape_add_button_enabled);
			normal_drawable
			.setColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
			states.addState(
					new int[] {},
					normal_drawable);

			AppUtils.setViewBackground(button, states);
			refreshButtonAddForCollections(index, button);

			// Opening the collection editor passes updateDetail as the callback that refreshes the
			// parent detail with mContent.
			button.setOnClickListener(clickedView -> {
                mBridge.showCollectionEdit(getItem(index),
						()-> updateDetail(mContent),
                        CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING);

            });

		}

		((TextView)view.findViewById(R.id.wholegoods_detail_features_item_title)).setText(getItem(index).getTitle());

		return view;
	}

	/**
	 * Does nothing unless the parent fragment is an AbstractWholegoodsDetailFragment.
	 */
	private void updateDetail(Content content){
		if(getParentFragment() != null) {
			if (getParentFragment() instanceof AbstractWholegoodsDetailFragment) {
				((AbstractWholegoodsDetailFragment) getParentFragment()).update(content);
			}
		}
	}

	/**
	 * Asynchronous: the label changes only when the callback receives a non-empty list; otherwise
	 * the button keeps its layout label and icon.
	 */
	private void refreshButtonAddForCollections(int index, Button addButton) {

		ProviderFacade.SuccessCallback callback = new ProviderFacade.SuccessCallback() {
			@Override
			public void onSuccess(Object data) {
				updateButtonLabel((List<Collection>)data);
			}

				public void updateButtonLabel(List<Collection> colls) {
					if (AppUtils.hasElements(colls)) {
						addButton.setText(R.string.edit_upper_case);
						addButton.setCompoundDrawables(null, null, null,  null);
					}
			}
		};
		CollectionsManager.getInstance(getActivity()).getCollectionsForResource(getItem(index),  callback);
	}


	@Override
	protected OnTableItemClickListener getOnTableItemClickListener() {
		return (v, res, index) -> {
            resumeFromCollection = true;
            mBridge.showHotspotActivity(mItems,  index);
        };
	}

	@Override
	public void onResume() {
		super.onResume();
		if(resumeFromCollection){
			updateDetail(mContent);
			resumeFromCollection = false;
		}
	}


}
