/*
 * Shows one Content as a titled list. getInstance packs the content and a page title into
 * arguments, and onCreateView builds the title bar, the RecyclerView with a WholeGoodsAdapter and
 * the download button state. update swaps the adapter's content when the detail changes.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.list.wholegoods.WholeGoodsAdapter;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Content;

public class WholegoodsListDetailFragment extends AbstractWholegoodsDetailFragment {
	private static final String PARAM_ITEMS = "PARAM_ITEMS";
	private static final String PARAM_PAGE_TITLE = "PARAM_PAGE_TITLE";
	private WholeGoodsAdapter adapter;

	/**
	 * The content must be Serializable to go into the arguments; pageTitle later acts only as a
	 * visibility switch.
	 */
	public static WholegoodsListDetailFragment getInstance(
			@NonNull Content content,
			@NonNull String pageTitle) {
		WholegoodsListDetailFragment detailsFragment = new WholegoodsListDetailFragment();

		Bundle args = new Bundle();
		args.putString(PARAM_PAGE_TITLE, pageTitle);
		args.putSerializable(PARAM_ITEMS, content);
		detailsFragment.setArguments(args);

		return detailsFragment;

	}



	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			ViewGroup parent,
			Bundle bundle) {
		Bundle args = getArguments();
		int titleColor = GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);
		Content content = (Content) args.getSerializable(PARAM_ITEMS);
		String pageTitle = args.getString(PARAM_PAGE_TITLE);

		View view = inflater.inflate(R.layout.fragment_wg_list_details, parent, false);

		View titleContainer = view.findViewById(R.id.wholegoods_content_detail_title_container);
		TextView titleText = (TextView) view.findViewById(R.id.wholegoods_content_detail_title);
		// downloadButton is declared outside this class; FavoritesManager sets its drawable below.
		downloadButton = (ImageView) view.findViewById(R.id.btn_download_on_off);

		// A non-null pageTitle shows the bar, but the text shown is the content's title, not
		// pageTitle.
		if (pageTitle != null) {
			titleContainer.setVisibility(View.VISIBLE);
			titleText.setText(content.getTitle());
		} else {
			titleContainer.setVisibility(View.GONE);
		}

		titleContainer.setBackgroundColor(titleColor);

		// Populate RecycledView and it's adapter
		RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.wg_content_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Kept in a field so update can replace its content.
		adapter = new WholeGoodsAdapter(content, mBridge);
		recyclerView.setAdapter(adapter);

		FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(content, downloadButton);

		return view;
	}


	@Override
	public void update(Content content) {
		adapter.setContent(content);
	}


}
