/*
 * Shows the details of one credit application as a vertical list under a header tinted with the
 * brand colour. getInstance stores the details object in the fragment's arguments, and onCreate
 * resolves the colour. onCreateView then reads the details back, inflates the layout and hands
 * them to a DetailAdapter.
 */
package com.evvolio.mobiledealerconnect.common.fragment.applicationstatus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.DetailAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationDetails;

public class CreditAppStatusDetailsFragment extends AbstractFragment {

    /**
     * Bundle key shared by getInstance, which writes the details, and onCreateView, which reads
     * them.
     */
    private static final String PARAM_APP = "PARAM_APP";

    private int brandColor;

    /**
     * Passes the details through the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static CreditAppStatusDetailsFragment getInstance(CreditApplicationDetails credit) {
        CreditAppStatusDetailsFragment fragment = new CreditAppStatusDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_APP, credit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        // Resolved once here; onCreate runs before onCreateView, so the header always receives
        // this value.
        brandColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Depends on getInstance having set the arguments; the cast back to the details type is
        // unchecked.
        CreditApplicationDetails credit = (CreditApplicationDetails) getArguments().getSerializable(PARAM_APP);
        View view = inflater.inflate(AppResources.Layout.fragment_credit_app_staus_details, container, false);
        view.findViewById(AppResources.Id.header).setBackgroundColor(brandColor);
        initList((RecyclerView) view.findViewById(AppResources.Id.cas_details_list), credit);
        return view;
    }

    private void initList(RecyclerView list, CreditApplicationDetails credit) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new DetailAdapter(credit));
    }
}
