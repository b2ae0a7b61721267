/*
 * Shows a fixed empty-content layout whose label can be replaced with text given to newInstance;
 * the text travels in the fragment arguments and is applied once the activity is created.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class WholegoodsContentResourcesEmpty extends AbstractFragment {

	private static final String KEY_TEXT_RESOURCE_EMPTY = "KEY_TEXT_RESOURCE_EMPTY";
	
	private View mCurrentView;
	
	/**
	 * Use this factory; a bare constructor sets no arguments, and getArguments in
	 * onActivityCreated would then return null.
	 */
	public static WholegoodsContentResourcesEmpty newInstance(String textToShow) {
		WholegoodsContentResourcesEmpty f = new WholegoodsContentResourcesEmpty();
		Bundle args = new Bundle();
		args.putString(KEY_TEXT_RESOURCE_EMPTY, textToShow);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so onActivityCreated can find the label after the view exists.
		mCurrentView =  inflater.inflate(R.layout.fragment_wholegoods_content_resources_empty, container, false);
		
		return mCurrentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String text = getArguments().getString(KEY_TEXT_RESOURCE_EMPTY);
		
		// When the text fails AppUtils.isNotEmpty, the label keeps the text from the layout.
		if (AppUtils.isNotEmpty(text)) {
			TextView label = ((TextView) mCurrentView.findViewById(R.id.wholegoods_label_content_coming_soon));
			label.setText(text);
		}
	}
}
