/*
 * Shows a table of credit applications whose column headers sort the list. Each header tap
 * reverses that column's order and flips its arrow icon. getInstance stores the list in the
 * arguments, and onCreate resolves the brand colour. onCreateView then reads the list back, builds
 * the CreditApplicationAdapter and wires the header. Six boolean fields hold the current direction
 * of each column and last as long as the fragment instance; the adapter does the actual sorting,
 * receiving the direction flag on each tap.
 */
package com.evvolio.mobiledealerconnect.common.fragment.applicationstatus;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.CreditApplicationAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplication;

import java.util.ArrayList;
import java.util.List;

public class CreditAppStatusListFragment extends AbstractFragment {

    private static final String PARAM_APP_LIST = "PARAM_APP_LIST";

    /**
     * All six start false, so the first tap on any column passes true to the adapter and the next
     * tap passes false.
     */
    private boolean isAppStatusFilterInverted;
    private boolean isApplicantNameFilterInverted;
    private boolean isTypeFilterInverted;
    private boolean isAmountFilterInverted;
    private boolean isAppNumberFilterInverted;
    private boolean isContractStatusFilterInverted;

    /**
     * Resolved in onCreate, which runs before onCreateView applies it to both the screen header
     * and the table header.
     */
    private int brandColor;

    /**
     * Holds the list read from the arguments; the adapter is built from it.
     */
    private List<CreditApplication> creditApplications;

    private RecyclerView tableList;

    private CreditApplicationAdapter casAdapter;

    /**
     * Takes an ArrayList rather than a List because putSerializable needs a Serializable value.
     */
    public static CreditAppStatusListFragment getInstance(ArrayList<CreditApplication> creditList) {
        CreditAppStatusListFragment fragment = new CreditAppStatusListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_APP_LIST, creditList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        brandColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Depends on getInstance having stored the ArrayList; the cast back from the Bundle is
        // unchecked.
        this.creditApplications = (List<CreditApplication>) getArguments().getSerializable(PARAM_APP_LIST);

        View view = inflater.inflate(AppResources.Layout.fragment_credit_app_list, container, false);
        view.findViewById(AppResources.Id.header).setBackgroundColor(brandColor);

        View tableHeader = view.findViewById(AppResources.Id.table_header);

        tableList = (RecyclerView) view.findViewById(AppResources.Id.cas_application_list);

        // initList runs first, so casAdapter is set before any header click handler can use it.
        initList();
        initTableHeader(tableHeader);
        return view;
    }

    private void initList() {
        tableList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rebuilt on every onCreateView, so a recreated view gets a new adapter while the
        // direction flags keep their last values.
        casAdapter = new CreditApplicationAdapter(creditApplications, mBridge);
        tableList.setAdapter(casAdapter);
    }

    private void initTableHeader(View tableHeader) {
        // Skipped entirely when the layout has no table_header view, which leaves the list without
        // sort controls.
        if (tableHeader != null) {
            tableHeader.setBackgroundColor(brandColor);

            View appStatusFilter = tableHeader.findViewById(AppResources.Id.cas_filter_app_status);
            View applicantNameFilter = tableHeader.findViewById(AppResources.Id.cas_filter_applicant_name);
            View typeFilter = tableHeader.findViewById(AppResources.Id.cas_filter_type);
            View amountFilter = tableHeader.findViewById(AppResources.Id.cas_filter_amount);
            View appNumberFilter = tableHeader.findViewById(AppResources.Id.cas_filter_app_number);
            View contractFilter = tableHeader.findViewById(AppResources.Id.cas_filter_contract_status);

            View appStatusIcon = tableHeader.findViewById(AppResources.Id.sort_app_status_icon);
            View applicantNameIcon = tableHeader.findViewById(AppResources.Id.sort_applicant_icon);
            View typeIcon = tableHeader.findViewById(AppResources.Id.sort_type_icon);
            View amountIcon = tableHeader.findViewById(AppResources.Id.sort_amount_icon);
            View appNumberIcon = tableHeader.findViewById(AppResources.Id.sort_app_number_icon);
            View contractStatusIcon = tableHeader.findViewById(AppResources.Id.sort_contract_status_icon);



            // For example, a first tap turns isAppStatusFilterInverted from false to true, starts
            // the icon flip and calls sortByApplicationStatus(true); a second tap calls it with
            // false. The other five handlers follow the same pattern, each with its own flag, icon
            // and sort method.
            appStatusFilter.setOnClickListener(view -> {
                boolean isAppStatusFilterInvertedNew = !isAppStatusFilterInverted;
                isAppStatusFilterInverted = isAppStatusFilterInvertedNew;

                // The icon starts animating before the adapter sorts, and both happen on the UI
                // thread within the same click.
                animate(appStatusIcon);

                casAdapter.sortByApplicationStatus(isAppStatusFilterInverted);
            });

            applicantNameFilter.setOnClickListener(view -> {
                boolean isApplicantNameFilterInvertedNew = !isApplicantNameFilterInverted;
                isApplicantNameFilterInverted = isApplicantNameFilterInvertedNew;

                animate(applicantNameIcon);

                casAdapter.sortByApplicantName(isApplicantNameFilterInverted);
            });


            typeFilter.setOnClickListener(view -> {
                boolean isTypeFilterInvertedNew = !isTypeFilterInverted;
                isTypeFilterInverted = isTypeFilterInvertedNew;

                animate(typeIcon);

                casAdapter.sortByFinanceProduct(isTypeFilterInverted);
            });


            amountFilter.setOnClickListener(view -> {
                boolean isAmountFilterInvertedNew = !isAmountFilterInverted;
                isAmountFilterInverted = isAmountFilterInvertedNew;

                animate(amountIcon);

                casAdapter.sortByAmountFinanced(isAmountFilterInverted);
            });


            appNumberFilter.setOnClickListener(view -> {
                boolean isAppNumberFilterInvertedNew = !isAppNumberFilterInverted;
                isAppNumberFilterInverted = isAppNumberFilterInvertedNew;

                animate(appNumberIcon);

                casAdapter.sortByAppNumber(isAppNumberFilterInverted);
            });


            contractFilter.setOnClickListener(view -> {
                boolean isContractStatusFilterInvertedNew = !isContractStatusFilterInverted;
                isContractStatusFilterInverted = isContractStatusFilterInvertedNew;

                animate(contractStatusIcon);

                casAdapter.sortByContractStatus(isContractStatusFilterInverted);
            });



        }
    }

    /**
     * Flips the sort icon around its X axis over 500 ms; from Android N the platform
     * ObjectAnimator is used, below it NineOldAndroids' ObjectAnimator.

     */
    private void animate(View sortTypeIcon) {
        // Milliseconds, passed to setDuration on both branches.
        int easeInOutQuad = 500;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each call animates from 0, not from the icon's current angle, so every tap plays a
            // full half-turn from the unrotated position.
            ObjectAnimator.ofFloat(sortTypeIcon, "rotationX", 0, !isAmountFilterInverted ? -180 : 180)
                            .setDuration(easeInOutQuad)
                            .start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(sortTypeIcon, "rotationX", 0, !isAmountFilterInverted ? -180 : 180)
                            .setDuration(easeInOutQuad)
                            .start();
        }
    }
}
