/*
 * Shows the equipment list for one search by reusing the EquipmentsFragment screen with changes:
 * the dashboard button is hidden, the archived/active button becomes a back button, the header
 * filters by the search key, and equipment is fetched by vehicle and survey on every onResume. The
 * search key and survey id come from the arguments set by newInstance and are read in onCreate,
 * before any view or load uses them. Tapping a row opens that item's detail through mBridge.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.EquipmentListHeader;

import java.util.List;

public class SearchEquipmentsFragment extends EquipmentsFragment {

    private String mSearchKey;
    private String mSurveyId;

    private static String KEY_SURVEY = SearchEquipmentsFragment.class.getName() + "_KEY_SURVEY";

    public static SearchEquipmentsFragment newInstance(String searchKey, int equipmentListStatus, String surveyId) {
        SearchEquipmentsFragment fragment = new SearchEquipmentsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SURVEY, surveyId);
        args.putString(KEY_SEARCH, searchKey);
        // This class never reads KEY_STATUS back.
        args.putInt(KEY_STATUS, equipmentListStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built by newInstance; otherwise getArguments
        // returns null and this line throws.
        mSearchKey = getArguments().getString(KEY_SEARCH);
        mSurveyId = getArguments().getString(KEY_SURVEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mButtonDashboard.setVisibility(View.GONE);
        mHeaderListEquipments.setHeaderType(EquipmentListHeader.HeaderType.SEARCHING);
        mButtonArchivedActiveReport.setText(AppResources.StringIds.quality_btn_dashboard);

        // The button, now labelled with the dashboard string, just runs the activity's back
        // handling.
        mButtonArchivedActiveReport.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Narrows the header to serials matching the search key once the base view setup has
        // finished.
        mHeaderListEquipments.applySerialFilter(mSearchKey);
    }

    @Override
    protected AdapterView.OnItemClickListener getEquipmentOnItemClickListener() {
        return (parent, view, position, id) -> {
            // position indexes mEquipments, which stays in step with the list because refreshList
            // hands that same list to updateList.
            Equipment item = mEquipments.get(position);
            mBridge.showEquipmentDetail(item);
        };
    }

    /**
     * Does nothing here; this fragment fills mEquipments from the onResume query instead.
     */
    @Override
    protected void loadEquipments() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Queries again on every resume, so the list is rebuilt after returning from a detail
        // screen; the result arrives as a raw List and is treated as List<Equipment> without a
        // check.
        ProviderFacade.getInstance().loadEquipmentByVehicle(getActivity(), mSearchKey, mSurveyId, new ProviderFacade.SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                refreshList((List) result);
            }

            public void refreshList(List<Equipment> result) {
                mEquipments = result;
                updateList(mEquipments, true);
            }

        });
    }

    @Override
    protected void fillHeader() {
        String title = StringUtils.getFormattedString(mContext, AppResources.StringIds.quality_lbl_header_search, mSearchKey);
        mHeaderTitle.setText(title);
        mHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(mContext, AppResources.ColorIds.defcolor_ih));
    }

}
