/*
 * Reuses the contents grid for the favorites list. Only two things change: an item is opened from
 * the locally loaded content rather than through the mBridge request, and the footer is forced
 * visible before the grid is built.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.io.Serializable;
import java.util.List;

/**
 * Class extending {@link WholegoodsContentsFragment} to manage the favorites
 */
public class WholegoodsFavoritesFragment extends WholegoodsContentsFragment{
	/**
	 * Uses the parent's argument keys, so the inherited onCreateView reads the list and title
	 * unchanged.
	 */
	public static WholegoodsFavoritesFragment newInstance(List<Content> contentList, String pageTitle) {
		WholegoodsFavoritesFragment fragment = new WholegoodsFavoritesFragment();

		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_PAGE_TITLE, pageTitle);
		bundle.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) contentList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void performGetWholegoodsContent(Content content) {
		// Loads the content by id through ProviderFacade instead of the mBridge request, so no
		// progress wheel or breadcrumb is involved.
		ProviderFacade.getInstance().loadContentById(getActivity(), content.getId(), new ProviderFacade.SuccessCallback() {
			@Override
			public void onSuccess(Object result) {
				openFavoriteContent((Content)result);
			}

			public void openFavoriteContent(Content result) {
                // Set right before the switch, so a new detail page is pushed when none is
                // visible.
                WholegoodsFavoritesFragment.this.mAllowSwitchToDetail = true;
                WholegoodsFavoritesFragment.this.switchToDetailFragment(result);
			}
		}, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the parent inflates the view; mBridge must already be set here.
        mBridge.forceShowFooter(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
