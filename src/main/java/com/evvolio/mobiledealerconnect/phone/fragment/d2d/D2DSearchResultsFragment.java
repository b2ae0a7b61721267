/*
 * Shows D2D results for a single D2D number, reusing the D2DFragment screen with the tab switch,
 * search popup and item dialogs turned off. newInstance stores the status and the number, and
 * onCreate turns on D2D number filtering with that number. showRequests and showReceiving show the
 * number in the header, then either attach an adapter or, if the list is still null, show the
 * empty-list view with a no-results message. switchTitle is never called here, so the tab labels
 * keep whatever styling they already had.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.d2d;

import android.os.Bundle;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.adapter.receive.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.receive.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.ArrayList;

public class D2DSearchResultsFragment extends D2DFragment {

    /**
     * Argument key for the searched D2D number, which is stored as a string.
     */
    private static final String D2D_NUMBER_ARG = "D2D_NUMBER_ARG";

    public static D2DSearchResultsFragment newInstance(String status, String d2dNumber) {

        Bundle args = new Bundle();
        args.putString("STATUS", status);
        args.putString(D2D_NUMBER_ARG, d2dNumber);

        D2DSearchResultsFragment fragment = new D2DSearchResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are set after super.onCreate, from the number stored by newInstance.
        isFilteringD2DNumber = true;
        filterD2DNumber = getD2DNumberArg();
    }

    @Override protected void showRequests() {

        // The number is shown after Integer.parseInt, so "00125" appears as 125, and a non-numeric
        // value throws NumberFormatException.
        mHeaderTitle.setText(getResources().getString(R.string.d2d_search_results, Integer.parseInt(getD2DNumberArg())));

        // The tab switch and search popup are hidden so the user cannot leave these results or
        // start another search from here.
        mView.findViewById(R.id.d2d_custom_switch).setVisibility(View.GONE);
        if (null != mShowSearchPopup) {
            mShowSearchPopup.setVisibility(View.GONE);
        }

        if (null != mHeaderList) {
            mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.GONE);
            mHeaderList.findViewById(R.id.requests_container).setVisibility(View.VISIBLE);
        }

        // A null list means no results for this number. Unlike the parent, no empty list is
        // created before this check, which lets the null case reach the empty-state branch.
        if (mRequest != null) {

            mRequestAdapter = new RequestAdapter(
                mRequest,
                getResources(),
                getActivity().getBaseContext()
            );

            mRequestAdapter.setListener(this);
            mRecyclerView.setAdapter(mRequestAdapter);

            mStatus = "Requests";
            mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
        } else {
            // The list is set to an empty one after the empty state is shown, so a later call to
            // showRequests takes the adapter branch and shows zero rows.
            mRequest = new ArrayList<>();
            mRecyclerView.setVisibility(View.GONE);
            mView.findViewById(R.id.container_empty_list).setVisibility(View.VISIBLE);
            CustomTextView tv_empty_message = mView.findViewById(R.id.text_empty_list);
            tv_empty_message.setText(getResources().
                    getString(R.string.d2d_noresults, Integer.parseInt(getD2DNumberArg())));
        }
    }

    @Override protected void showReceiving() {

        mHeaderTitle.setText(getResources().getString(R.string.d2d_search_results, Integer.parseInt(getD2DNumberArg())));

        mView.findViewById(R.id.d2d_custom_switch).setVisibility(View.GONE);
        if (null != mShowSearchPopup) {
            mShowSearchPopup.setVisibility(View.GONE);
        }

        if (null != mHeaderList) {
            mHeaderList.findViewById(R.id.requests_container).setVisibility(View.GONE);
            mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.VISIBLE);
        }

        // Same null-means-no-results rule as showRequests. mStatus is only set when results exist.
        if (mReceiving != null) {
            mReceiveAdapter = new ReceiveAdapter(
                mReceiving,
                getResources(),
                getActivity().getBaseContext()
            );

            mReceiveAdapter.setListener(this);
            mRecyclerView.setAdapter(mReceiveAdapter);

            mStatus = "Receiving";
            mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());

        } else {
            mReceiving = new ArrayList<>();
            mRecyclerView.setVisibility(View.GONE);
            mView.findViewById(R.id.container_empty_list).setVisibility(View.VISIBLE);
            CustomTextView tv_empty_message = mView.findViewById(R.id.text_empty_list);
            tv_empty_message.setText(getResources().
                        getString(R.string.d2d_noresults, Integer.parseInt(getD2DNumberArg())));
        }
    }

    @Override
    public void showD2dSearchResult(String status, String d2dNumber) {
        // Do nothing as search box not available in this case.
    }

    private String getD2DNumberArg() {
        // The arguments are set by newInstance, and this returns the string passed there.
        return getArguments().getString(D2D_NUMBER_ARG);
    }

    @Override
    protected void showReceiveSelectedDialog(Receive receive) {
        // Do nothing as we are not interested on showing details dialog.
    }

    @Override protected void showRequestSelectedDialog(Request request) {
        // Do nothing as we are not interested on showing details dialog.
    }
}
