/*
 * Runs the phone D2D screen, which switches between a requests list and a receiving list that
 * share one recycler view, and sends taps on list rows to dialogs chosen by each item's status.
 * showRequests and showReceiving follow the same steps: set the header and mStatus, restyle the
 * two tab labels through switchTitle and setTitle, swap the header containers, and attach a new
 * adapter that has this fragment as its listener. Tapping the inactive tab label starts a reload
 * of the other list, and the active label has no click listener. A search opens
 * D2DSearchResultsFragment through mBridge.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.d2d;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.adapter.receive.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.receive.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.d2d.AbstractD2DFragment;
import com.evvolio.mobiledealerconnect.common.util.ShippingUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.ArrayList;
import java.util.List;

public class D2DFragment extends AbstractD2DFragment {

    /**
     * Creates a new instance with the given status stored in its arguments.
     *
     * @param status the initial status, e.g. "Requests" or "Receiving".
     */
    public static D2DFragment newInstance(String status) {
        // The status goes under the "STATUS" key, the same key
        // D2DSearchResultsFragment.newInstance writes.
        D2DFragment fragment = new D2DFragment();
        Bundle args = new Bundle();
        args.putString("STATUS", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Populates the view with a Request adapter.
     */
    @Override
    protected void showRequests() {

        mHeaderTitle.setText(getResources().getString(R.string.d2d_title_requests));
        mHeaderTitle.applyBoldStyle();
        // mStatus and the argument to switchTitle must be exactly "Requests", because switchTitle
        // styles the receiving tab as active for any other string.
        mStatus = "Requests";
        switchTitle("Requests");

        // mHeaderList may be null here, so the container toggling and the filter call at the end
        // of this method are both guarded.
        if (null != mHeaderList) {
            mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.GONE);
            mHeaderList.findViewById(R.id.requests_container).setVisibility(View.VISIBLE);
        }

        // An empty list replaces null so the adapter always gets a list, and a null list shows as
        // zero rows.
        if (null == mRequest) {
            mRequest = new ArrayList<>();
        }

        // Each call builds a new adapter over the same list and replaces the previous one in the
        // recycler view. The listener is set before the adapter is attached.
        mRequestAdapter = new RequestAdapter(
            mRequest,
            getResources(),
            getActivity().getBaseContext()
        );

        mRequestAdapter.setListener(this);
        mRecyclerView.setAdapter(mRequestAdapter);
        if (null != mHeaderList) {
            mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
        }
    }

    /**
     * Populates the view with a Receive adapter.
     */
    @Override
    protected void showReceiving() {

        mHeaderTitle.setText(getResources().getString(R.string.d2d_title_receiving));
        mHeaderTitle.applyBoldStyle();
        // Mirrors showRequests: any status other than "Requests" passed to switchTitle makes the
        // receiving label the active tab.
        mStatus = "Receiving";
        switchTitle("Receiving");

        if (null != mHeaderList) {
            mHeaderList.findViewById(R.id.requests_container).setVisibility(View.GONE);
            mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.VISIBLE);
        }
        if (null == mReceiving) {
            mReceiving = new ArrayList<>();
        }

        mReceiveAdapter = new ReceiveAdapter(
            mReceiving,
            getResources(),
            getActivity().getBaseContext()
        );

        mReceiveAdapter.setListener(this);
        mRecyclerView.setAdapter(mReceiveAdapter);
        if (null != mHeaderList) {
            mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
        }
    }

    @Override
    protected void showRequestSelectedDialog(final Request request) {
        // Matching is on the exact upper-case blast status string, and any status not listed here
        // is ignored. PICKUP opens the same dialog as ACCEPTED.
        switch (request.getBlastStatus()) {
            case "NEW":
                showRequestStatusNewDialog(request);
                break;
            case "ACCEPTED":
                showRequestStatusAcceptedDialog(request);
                break;
            case "PICKUP":
                showRequestStatusAcceptedDialog(request);
                break;
            case "SHIPPED":
                // For SHIPPED, only the first shipping dealer in the list is used for the info
                // lookup.
                ShippingDealer dealer = request.getShippingDealers()
                                               .get(0);
                performGetRequestInfo(request.getRequestNumber(), dealer);
                break;
            case "BLOCKED":
                performRemoveBlock(request);
                break;
            default:
                break;
        }
    }

    @Override
    public void showD2dSearchResult(String status, String d2dNumber) {
        // The search results open as a separate fragment shown through mBridge, and this screen's
        // lists are left unchanged.
        D2DSearchResultsFragment fragment = D2DSearchResultsFragment.newInstance(status, d2dNumber);
        mBridge.show(fragment,
            true);
    }

    @Override
    protected void showReceiveSelectedDialog(final Receive receive) {
        // Only NEW and INPROCESS receives react to a tap, and any other status does nothing.
        String status = receive.getStatus();
        // Handle status for NEW Receive.
        if (status.equals("NEW")) {
            showReceiveStatusNewDialog(receive);
        } else if (status.equals("INPROCESS")) {
            List<ShippingDealer> dealerList = receive.getShippingDealers();
            String accQ = receive.getAcceptedQuantity();
            // Handle status for INPROCESS > PICKUP Receive.
            if (ShippingUtils.hasPickupShipment(dealerList)) {
                showPickUpConfirmationDialog(receive);
            } else
            // Handle INPROCESS Receive with at least 1 quantity accepted.
            if (accQ != null && Integer.parseInt(accQ) > 0) {
                showReceiveTrackDialog(receive);
            }
        }
    }

    /**
     * Depending on which tab is selected:
     * <ul>
     *     <li>update the color, typeface and underline of the TextViews, and</li>
     *     <li>set appropriate OnClick listener on the TextViews - reflect the currently active tab.</li>
     * </ul>
     *
     * @param status "Requests" = requests tab is selected.
     *               otherwise receiving tab is selected.
     */
    private void switchTitle(String status) {
        CustomTextView tvClickedTitle;
        CustomTextView tvUnclickedTitle;

        if (status.equals("Requests")) {

            tvClickedTitle = mRequestsLabel;
            tvUnclickedTitle = mReceivingLabel;

            setTitle(tvClickedTitle, tvUnclickedTitle);

            // The inactive Receiving label gets a listener that loads the receiving list, and the
            // active Requests label has its listener cleared so tapping it does not reload.
            mReceivingLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performReceivingCall(false, null, null);
                }
            });
            mRequestsLabel.setOnClickListener(null);

        } else {
            tvClickedTitle = mReceivingLabel;
            tvUnclickedTitle = mRequestsLabel;

            setTitle(tvClickedTitle, tvUnclickedTitle);

            // Mirror case: the inactive Requests label reloads requests, and the active Receiving
            // label's listener is removed.
            mRequestsLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performRequestsCall(false, null, null);
                }
            });
            mReceivingLabel.setOnClickListener(null);
        }
    }

    // This is where we deal with the textfonts for the tabs depending on which one is active.
    private void setTitle(CustomTextView tvClickedTitle, CustomTextView tvUnclickedTitle) {
        tvClickedTitle.setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
        tvClickedTitle.setBoldTypeface("exo_medium");
        SpannableString clickedSpanString = new SpannableString(tvClickedTitle.getText());
        // The underline covers the whole label text, from index 0 to its length.
        clickedSpanString.setSpan(new UnderlineSpan(), 0, clickedSpanString.length(), 0);
        tvClickedTitle.setText(clickedSpanString);

        tvUnclickedTitle.applyRegularStyle();
        tvUnclickedTitle.setTextColor(getResources().getColor(R.color.black));
        // Building a SpannableString from the label's text copies the spans already on it,
        // including the underline added while the label was active. The span added next has an
        // updateDrawState that turns underlining off for that text.
        SpannableString unclickedSpanString = new SpannableString(tvUnclickedTitle.getText());
        unclickedSpanString.setSpan(new UnderlineSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    },
            0, unclickedSpanString.length(), 0);
        tvUnclickedTitle.setText(unclickedSpanString);
    }
}
