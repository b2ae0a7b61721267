/*
 * Shows the full tracking details of a single part item, passed in as a serialized argument.
 * onCreateView inflates the layout and binds the text views, and onActivityCreated then fills them
 * from the item. Delivery and ship dates that fail to format are shown as empty text. A custom
 * action bar has a back caret that calls the activity's back handling, and the fragment itself
 * never consumes back presses.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.phone.R;

public class PartsMoreDetailFragment extends AbstractFragment implements ActivityBackListener {

    /**
     * Argument key shared by newInstance and onActivityCreated.
     */
    private static final String BUNDLE_KEY_ITEM = "bundle_key_item";

    private TextView mHeaderTrackingNumber;
    private TextView mTextViewStatus;
    private TextView mTextViewLastScan;
    private TextView mTextViewDeliveryDate;
    private TextView mTextViewDealerCode;
    private TextView mTextViewPso;
    private TextView mTextViewDestination;
    private TextView mTextViewDepot;
    private TextView mTextViewShipDate;
    private TextView mTextViewCarrier;

    public static PartsMoreDetailFragment newInstance(final Item item) {
        PartsMoreDetailFragment partsMoreDetailFragment = new PartsMoreDetailFragment();

        Bundle args = new Bundle();
        // The item must be Serializable to be stored in the arguments this way.
        args.putSerializable(BUNDLE_KEY_ITEM, item);

        partsMoreDetailFragment.setArguments(args);

        return partsMoreDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params that depend on the container are not
        // applied.
        View view  = inflater.inflate(R.layout.fragment_parts_more_detail, null);

        // Uses the same default header colour as the parts list screen.
        view.findViewById(R.id.parts_more_detail_header).setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        mHeaderTrackingNumber = (TextView)view.findViewById(R.id.header_tracking_number);
        mTextViewStatus = (TextView)view.findViewById(R.id.textview_status);
        mTextViewLastScan = (TextView)view.findViewById(R.id.textview_last_scan);
        mTextViewDeliveryDate = (TextView)view.findViewById(R.id.textview_delivery_date);
        mTextViewDealerCode = (TextView)view.findViewById(R.id.textview_dealer_code);
        mTextViewPso = (TextView)view.findViewById(R.id.textview_pso);
        mTextViewDestination = (TextView)view.findViewById(R.id.textview_destination);
        mTextViewDepot = (TextView)view.findViewById(R.id.textview_depot);
        mTextViewShipDate = (TextView)view.findViewById(R.id.textview_ship_date);
        mTextViewCarrier = (TextView)view.findViewById(R.id.textview_carrier);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The item is expected to have been set by newInstance; the fields below read from it with
        // no null check.
        Item item = (Item) args.getSerializable(BUNDLE_KEY_ITEM);

        mHeaderTrackingNumber.setText(item.trackingNumber);
        mTextViewStatus.setText(item.getStatus());
        mTextViewLastScan.setText(item.getLastScanDate());
        try {
            // Any exception thrown while formatting leaves the field blank rather than breaking
            // the screen.
            mTextViewDeliveryDate.setText(AppUtils.formatTimestamp(item.getExpDeliveryDate()));
        } catch (Exception exc) {
            mTextViewDeliveryDate.setText("");
        }
        mTextViewDealerCode.setText(item.getDealerCode());
        // Concatenating with an empty string turns the PSO value into text before it is set.
        mTextViewPso.setText(item.getPso() + "");
        mTextViewDestination.setText(item.getDestination());
        mTextViewDepot.setText(item.getDepot());
        try {
            // The ship date uses the same fallback to blank text as the delivery date.
            mTextViewShipDate.setText(AppUtils.formatTimestamp(item.getShipDate()));
        } catch (Exception exc) {
            mTextViewShipDate.setText("");
        }
        mTextViewCarrier.setText(item.getCarrier());
    }

    @Override
    protected void setActionBar() {
        // Replaces the standard home, up and title display with a custom view.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        View actionBarView = getActivity().getLayoutInflater().inflate(R.layout.action_bar_parts_detail_more_fragment, null);

        FrameLayout leftCaretContainer = (FrameLayout)actionBarView.findViewById(R.id.left_caret_container);
        // The caret sends the activity through its normal back handling, the same path as the
        // system back button.
        leftCaretContainer.setOnClickListener((v) -> {
            getActivity().onBackPressed();
        });
        actionBar.setCustomView(actionBarView);

    }

    @Override
    public boolean onActivityBackPressed() {
        // Returning false leaves back-press handling to the activity.
        return false;
    }
}
