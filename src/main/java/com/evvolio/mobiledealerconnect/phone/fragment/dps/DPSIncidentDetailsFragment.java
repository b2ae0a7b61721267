/*
 * Shows the details of one incident passed in through the fragment arguments and, when the
 * incident qualifies, offers a button to accept its freight quote. onCreate reads the incident,
 * onCreateView binds the views, and onViewCreated fills them and calls assignActions, which
 * decides whether the button is shown. Pressing the button opens a confirmation dialog, and
 * confirming runs acceptQuote. That method sends the request off the main thread and, on a
 * "success" reply, asks the target fragment to reload its incidents and leaves this screen.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.dps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSFragment;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.dps.AcceptQuoteRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.OrderTypeEnum;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

import io.reactivex.schedulers.Schedulers;

public class DPSIncidentDetailsFragment extends AbstractFragment {

    public static final String INCIDENT_KEY = "incident";
    public static final int ACCEPTED_QUOTE = 2;

    private View mHeader;
    private CustomTextView mIncidentNumber;
    private CustomTextView mPartNumber;
    private CustomTextView mOrderType;
    private CustomTextView mBoQuantity;
    private CustomTextView mBoQuantityShipped;
    private CustomTextView mPso;
    private CustomTextView mDateToLebanon;
    private CustomTextView mActualShipDate;
    private CustomTextView mCarrier;
    private CustomTextView mTracking;
    private CustomTextView mDpsComments;
    private CustomTextView mSubs;
    private CustomTextView mDealerLocator;
    private CustomTextView mEstimatedShip;
    private CustomButton mAction;

    private Incident mIncident;

    /**
     * Kept in a field so the result handler in acceptQuote can dismiss the confirmation dialog
     * once the reply arrives; it is set in showAcceptDialog.
     */
    private CustomDialog dialog;

    /**
     * The incident travels as a Parcelable argument, so it is restored along with the fragment.
     * The caller becomes the target fragment, which acceptQuote later casts to DPSFragment to
     * refresh its list, so it must be one.
     */
    public static DPSIncidentDetailsFragment newInstance(Incident incident, DPSFragmentImpl fragment) {
        Bundle b = new Bundle();
        DPSIncidentDetailsFragment incidentDetailsFragment = new DPSIncidentDetailsFragment();
        b.putParcelable(INCIDENT_KEY, incident);
        incidentDetailsFragment.setArguments(b);
        incidentDetailsFragment.setTargetFragment(fragment, 300);
        return incidentDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance: without arguments, getArguments
        // returns null and this line throws.
        mIncident = getArguments().getParcelable(INCIDENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_ot1_incident_details, container, false);

        mHeader = rootview.findViewById(R.id.ot1_header);
        mIncidentNumber = (CustomTextView) rootview.findViewById(R.id.ot1_title_incident_number);
        mPartNumber = (CustomTextView) rootview.findViewById(R.id.ot1_part_number);
        mOrderType = (CustomTextView) rootview.findViewById(R.id.ot1_order_type);
        mBoQuantity = (CustomTextView) rootview.findViewById(R.id.ot1_backorder_quantity);
        mBoQuantityShipped = (CustomTextView) rootview.findViewById(R.id.ot1_backorder_quantity_shipped);
        mPso = (CustomTextView) rootview.findViewById(R.id.ot1_pso);
        mDateToLebanon = (CustomTextView) rootview.findViewById(R.id.ot1_date_to_lebanon);
        mActualShipDate = (CustomTextView) rootview.findViewById(R.id.ot1_actual_ship_date);
        mEstimatedShip = (CustomTextView) rootview.findViewById(R.id.ot1_estimated_ship_date);
        mCarrier = (CustomTextView) rootview.findViewById(R.id.ot1_carrier);
        mTracking = (CustomTextView) rootview.findViewById(R.id.ot1_tracking);
        mDpsComments = (CustomTextView) rootview.findViewById(R.id.ot1_dps_comments);
        mSubs = (CustomTextView) rootview.findViewById(R.id.ot1_subs);
        mDealerLocator = (CustomTextView) rootview.findViewById(R.id.ot1_dealer_locator);
        mAction = (CustomButton) rootview.findViewById(R.id.ot1_action);

        return rootview;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GUIManager.setBackgroundCustomShape(mAction, mContext);
        mHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
        String incidentNumberTitle = getResources().getString(R.string.ot1_incident_placeholder, mIncident.getIncidentNumber());
        mIncidentNumber.setText(incidentNumberTitle);
        // Null or empty text fields show the StringUtils.emptyValue placeholder rather than a
        // blank.
        mPartNumber.setText(StringUtils.isNullOrEmpty(mIncident.getPartNumber()) ? StringUtils.emptyValue : mIncident.getPartNumber());
        // An order type code with no matching enum entry gives null, so the field shows the
        // placeholder.
        OrderTypeEnum orderType = OrderTypeEnum.getOrderTypeByValue(mIncident.getOrderType());
        mOrderType.setText(orderType != null ? getString(orderType.getStringRes()) : StringUtils.emptyValue);
        mBoQuantity.setText(Integer.toString(mIncident.getBoQty()));
        mBoQuantityShipped.setText(Integer.toString(mIncident.getQtyShipped()));
        mPso.setText(StringUtils.isNullOrEmpty(mIncident.getPso()) ? StringUtils.emptyValue : mIncident.getPso());
        // isSubs and isDealerLocator return Boolean objects, and a null would throw on unboxing
        // here, so the incident must carry both values.
        mSubs.setText(mIncident.isSubs().booleanValue() ? R.string.ot1_direct_shipment_on : R.string.ot1_direct_shipment_off);
        mDealerLocator.setText(!mIncident.isDealerLocator().booleanValue() ? R.string.ot1_direct_shipment_off : R.string.ot1_direct_shipment_on);
        String originalShipFormatted = mIncident.getRevisedPromiseShipDateFormatted();
        // Prefers the revised promise date and falls back to the original only when the revised
        // one formats to the placeholder. For example, a placeholder revised date with an original
        // date set shows the original as the estimated ship date.
        originalShipFormatted = originalShipFormatted.equals(StringUtils.emptyValue) ? mIncident.getOriginalPromiseShipDateFormatted() : originalShipFormatted;
        String actualShipFormatted = mIncident.getActualShipDateFormatted();
        mEstimatedShip.setText(originalShipFormatted);
        mActualShipDate.setText(actualShipFormatted);
        mDateToLebanon.setText(mIncident.getDateToLebanonFormatted());
        mCarrier.setText(StringUtils.isNullOrEmpty(mIncident.getCarrier()) ? StringUtils.emptyValue : mIncident.getCarrier());
        mTracking.setText(StringUtils.isNullOrEmpty(mIncident.getTracking()) ? StringUtils.emptyValue : mIncident.getTracking());
        mDpsComments.setText(mIncident.getDpsComments());

        assignActions();
    }

    /**
     * Shows the accept button only when every check passes and hides it otherwise. The status must
     * not be 1 or 2, the order type must be UNIT_DOWN, the dealer must not already agree to
     * direct-ship fees, a freight quote must be requested, the quote amount must be present and
     * the date to Lebanon must be non-empty. For example, a UNIT_DOWN incident in status 3 with a
     * requested quote of 120.0 but no date to Lebanon keeps the button hidden.
     */
    private void assignActions() {
        OrderTypeEnum type = OrderTypeEnum.getOrderTypeByValue(mIncident.getOrderType());
        boolean freightQuoteRequested = mIncident.isFreightQuoteRequested();
        Float freightQuote = mIncident.getFreightQuote();
        boolean agreement = mIncident.isDealerAgreesToDirectShipFees();
        // Statuses 1 and 2 hide the button before any other field is looked at.
        switch (mIncident.getStatus()) {
            case 1:
            case 2:
                mAction.setVisibility(View.GONE);
                return;
            default:
                break;
        }
        if (!OrderTypeEnum.UNIT_DOWN.equals(type)) {
            mAction.setVisibility(View.GONE);
        } else if (agreement) {
            mAction.setVisibility(View.GONE);
        } else if (freightQuoteRequested) {
            // A requested quote that still lacks its amount or its date to Lebanon cannot be
            // accepted yet, so the button stays hidden.
            if (freightQuote == null || AppUtils.isEmpty(mIncident.getDateToLebanon())) {
                mAction.setVisibility(View.GONE);
                return;
            }
            mAction.setText(getResources().getString(R.string.ot1_action_accept));
            // The listener captures the current incident, and the dialog it opens passes that
            // incident's number on to acceptQuote.
            mAction.setOnClickListener(view -> showAcceptDialog(mIncident));
            GUIManager.setBackgroundCustomShape(mAction, mContext);
            mAction.setVisibility(View.VISIBLE);
        } else {
            mAction.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a two-button confirmation dialog titled with the incident number. The right button
     * calls acceptQuote, and the left one is given no listener. The title parses the number with
     * Integer.parseInt, so a non-numeric incident number throws NumberFormatException before the
     * dialog is shown.
     */
    protected void showAcceptDialog(final Incident incident) {
        String titleText = getResources().getString(R.string.d2d_search_results,
                Integer.parseInt(incident.getIncidentNumber()));
        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
                .withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
                .withCloseButtonActive(false)
                .withHeaderTitle(titleText)
                .withLabelResourceId(R.string.ot1_accept_dialog_label)
                .withLeftButton(R.id.btn_left, getResources().getString(R.string.ot1_action_cancel),
                        R.drawable.d2d_grey_button, null)
                .withRightButton(R.id.btn_right, getResources().getString(R.string.ot1_action_yes), -1,
                        view -> acceptQuote(incident.getIncidentNumber()));
        // Stored so the network reply can dismiss the dialog later.
        dialog = builder.build();
        mBridge.show(dialog);
    }

    /**
     * Shows the progress wheel, then builds the request from the incident number and the current
     * session profile. The profile must be present or the name lookup throws. The user name joins
     * the first and last names with one space, so Ann and Lee give "Ann Lee". Column 2 and value
     * true are always sent as fixed fields.
     */
    protected void acceptQuote(final String incidentNumber) {
        mBridge.showProgressWheel();
        final Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        AcceptQuoteRequest.Builder builder = AcceptQuoteRequest.newBuilder();
        builder.column(Integer.valueOf(2))
                .value(Boolean.valueOf(true))
                .incidentNumber(incidentNumber)
                .userFullName(profile.getDealerFirstName() + " " + profile.getDealerLastName())
                .userId(profile.getUserId());

        // The request runs on the IO scheduler and its result comes back on the main thread, where
        // views and fragments can be touched. A result that comes after the screen has gone is
        // dropped; the request itself is not cancelled.
        ApiClientFactory
                .createDpsApi()
                .acceptQuote(builder
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                            if (!isAdded()) {
                                return;
                            }
                            // On "success", the target fragment reloads its incidents before this
                            // screen is popped with onBackPressed. Any other type is shown as an
                            // error whose message is the type string itself.
                            if ("success".equals(status.getType())) {
                                ((DPSFragment) getTargetFragment()).getIncidentsByFilters();
                                getActivity().onBackPressed();
                            } else {
                                showError(new Throwable(status.getType()));
                            }
                            // Dismisses the confirmation dialog after either branch of a reply
                            // that was received.
                            dialog.dismiss();
                        },
                        throwable -> {
                            if (isAdded()) {
                                showError(throwable);
                            }
                        });
    }

    /**
     * Hides the progress wheel before showing a warning dialog with the throwable's message, so
     * the wheel does not stay up behind the error.
     */
    private void showError(Throwable throwable) {
        mBridge.hideProgressWheel();
        String title = getString(R.string.warning);
        mBridge.showGenericErrorDialog(title, throwable.getMessage());
    }
}
