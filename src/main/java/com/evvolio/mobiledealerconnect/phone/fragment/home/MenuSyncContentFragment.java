/*
 * Shows the sync download screen, whose content SyncContentViewManager builds and refreshes inside
 * the inflated frame. While the screen is shown it takes over the back button, so back steps
 * through its child fragments first.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.network.download.SyncContentViewManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

public class MenuSyncContentFragment extends AbstractFragment implements ActivityBackListener {

	public static MenuSyncContentFragment newInstance () {
		return new MenuSyncContentFragment();
	}


	@Override
	public View onCreateView (LayoutInflater inflater,
	                          ViewGroup container,
	                          Bundle savedInstanceState) {

		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_sync_download, container, false);
		// From here on the bridge sends back presses to onActivityBackPressed, until that method
		// unregisters this consumer.
		mBridge.registerBackPressedConsumer(this);

		SyncContentViewManager manager = SyncContentViewManager.create(view, inflater, getActivity());
		manager.refresh();

		return view;
	}

	@Override
	public boolean onActivityBackPressed () {
		// Pops one child entry while more than one remains. With one entry or none, it unregisters
		// and returns false so the activity handles the back press itself. For example, with two
		// entries the first back pops to one, and the next back leaves the screen.
		if (getChildFragmentManager().getBackStackEntryCount() > 1) {
			getChildFragmentManager().popBackStackImmediate();
			return true;
		} else {
			mBridge.unregisterBackPressedConsumer();
			return false;
		}
	}

	@Override
	protected void setActionBar () {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent because it becomes the action bar's custom view; tapping the
		// title acts as the back button.
		ViewGroup customView = (ViewGroup) inflater.inflate(R.layout.action_bar_sync, null);

		CustomTextView title = (CustomTextView) customView.findViewById(R.id.sync_title);
		title.setText(getString(R.string.sync_manager));
		title.setOnClickListener(view -> getActivity().onBackPressed());

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setCustomView(customView);

	}

}
