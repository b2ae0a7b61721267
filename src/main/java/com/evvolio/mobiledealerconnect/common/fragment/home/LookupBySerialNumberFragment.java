/*
 * Shows the equipment matching a serial number passed in as an argument. newInstance stores the
 * value in the arguments, onCreateView reads it, and onViewCreated shows it in a header, binds the
 * list and starts the token check. When the survey tokens are not valid, a single sign-on request
 * fetches and stores them before the lookup; otherwise the lookup runs at once. The progress wheel
 * shown at the start stays up through both requests and is hidden by the lookup result or by any
 * failure.
 */
package com.evvolio.mobiledealerconnect.common.fragment.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.LookupEquipmentAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractQualityFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.util.Logger;

/**
 * This fragment handles logic for performing the lookup by Serial Number.
 */
public class LookupBySerialNumberFragment extends AbstractQualityFragment  {

	private Handler mHandler = new Handler();
	private LookupEquipmentAdapter mAdapter;
	private String mSearchValue;
	/**
	 * Bundle key built from the class's simple name and shared by newInstance and onCreateView.
	 */
	protected static String KEY_SEARCH_VALUE = LookupBySerialNumberFragment.class.getSimpleName() + "_KEY_SEARCH_VALUE";

	public static LookupBySerialNumberFragment newInstance(String searchValue) {
		LookupBySerialNumberFragment instance = new LookupBySerialNumberFragment();

		// Argument Bundle
		Bundle args = new Bundle();
		args.putString(KEY_SEARCH_VALUE, searchValue);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.Layout.fragment_lookup_by_serial_number, container, false);
		// Read here, so the fragment must be created through newInstance, or be given this
		// argument, before its view is built.
		mSearchValue = getArguments().getString(KEY_SEARCH_VALUE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((TextView)view.findViewById(AppResources.Id.header_lookup_text)).setText(
			(getString(AppResources.StringIds.landing_header_lookup_text) + ": " +
				"\"" + mSearchValue + "\"").trim());

		// Update header color
		((LinearLayout)view.findViewById(AppResources.Id.header_lookup)).getBackground().setColorFilter(
			GUIManager.getColorValueFromDefaultColorResId(mContext,
				AppResources.ColorIds.defcolor_ih), PorterDuff.Mode.SRC_IN);

		TextView emptyView = (TextView) view.findViewById(AppResources.Id.empty_view_text_lookups);
		ListView listView = (ListView) view.findViewById(AppResources.Id.lst_lookups);

		// The adapter starts empty, so the list shows the empty view until performLookup fills it.
		mAdapter = new LookupEquipmentAdapter(getActivity(), 0);
		listView.setAdapter(mAdapter);
		listView.setEmptyView(emptyView);
		// A tapped row opens the equipment dialog for the equipment at that position, in POS list
		// mode.
		listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) -> {
            Equipment equipment = mAdapter.getEquipment(position);
            mBridge.showEquipmentListDialog(equipment, EquipmentListDialogFragment.ListType.POS);
        });

		performTokenRequest();
	}

	private void performTokenRequest() {
        mBridge.showProgressWheel();
		// Despite its name, this flag is true when the tokens are valid, and in that case the
		// lookup runs without a new sign-on.
		boolean tokensExpire = SurveyManager.getInstance().areTokensValid();

		if (!tokensExpire) {
			String appName = SessionDataManager.getInstance().getInitialQualityApplicationName(mContext);
			// If no application name is configured, no request is made. The progress wheel shown
			// above is then hidden again.
			if (!TextUtils.isEmpty(appName)) {
                mBridge.applicationSingleSignOn(appName, new TokenRequest.TokenCallback(mHandler) {
                    @Override
                    public void notifySuccess(TokenResponse result) {
                        Tokens tokens = result.getTokens();

                        // Store Tokens in Survey Manager
                        SurveyManager.getInstance().setParamsConnectionSurvey(tokens, mContext);
                        performLookup();
                    }

                    @Override
                    public void notifyError(int status) {
                        Logger.logMessage("Error getting the Survey tokens");
                        // On sign-on failure the lookup is skipped, a toast is shown and the wheel
                        // is hidden.
                        Toast.makeText(getActivity(), "Error getting the Survey tokens", Toast.LENGTH_SHORT).show();
                        mBridge.hideProgressWheel();
                    }
                });
			} else {
				mBridge.hideProgressWheel();
			}
		} else {
			performLookup();
		}
	}

	private void performLookup() {
        // The search value is trimmed before it is sent. Success fills the adapter in mode 0,
        // while both failure callbacks only hide the wheel and leave the list and its empty view
        // as they were.
        ApiClientFactory.getInstance().enqueueSerialNumberSearch(new SurveyRequest.SurveyCallback(mHandler) {
            @Override
            public void getSurveyTaskPerformed(Object result) {
                loadEquipments((Survey) result);
            }

            public  void loadEquipments(Survey result) {
                mAdapter.setEquipmentsWithMode(result.getEquipments(), 0);

                mBridge.hideProgressWheel();
            }

            @Override
            public void getSurveyFailed(String error) {
                mBridge.hideProgressWheel();
            }

            @Override
            public void getSurveyFailed(int statusCode, Exception e) {
                mBridge.hideProgressWheel();
            }
        }, mSearchValue.trim());
	}

	/**
	 * Names the back stack entry after this class's fully qualified name.
	 */
	@Override
	public String getBackStackStateName() {
		return LookupBySerialNumberFragment.class.getName();
	}

}
