/*
 * Shows a filter header row with four text filter fields, a date-range filter and a status
 * selector, and exposes their current values through getters. After construction the owner must
 * call setBridge and setIncidentListener before the user interacts: the bridge opens the status
 * popup and is handed to the date filter, and the listener is attached to every field. Tapping the
 * status icon opens the popup through the bridge. The chosen value is stored, shown as a label and
 * reported as a filter change through that same listener. The text getters return null instead of
 * empty input.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class DPSHeader extends LinearLayout {
    private NavigationView bridge;
    private FilterItemView.OnFilterChangedListener incidentListener;
    private final View rootView;
    private FilterItemView incidentNumberView;
    private FilterItemView psoNumberView;
    private FilterItemView partNumberView;
    private FilterItemView orderNumberView;
    private FilterItemView dateFilterView;
    private CustomTextView statusLabel;

    /**
     * -1 means no status has been chosen yet, which applyStatus shows as the generic status label.
     */
    private int status = -1;

    public DPSHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this header itself, so rootView and the
        // background color below refer to this view.
        rootView = inflater.inflate(AppResources.Layout.item_ot1_header, this, true);
        rootView.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih));

        initViews();
    }

    private void initViews() {
        incidentNumberView = rootView.findViewById(AppResources.Id.ot1_incident_number);
        partNumberView = rootView.findViewById(AppResources.Id.ot1_part_number);
        psoNumberView = rootView.findViewById(AppResources.Id.ot1_pso_number);
        orderNumberView = rootView.findViewById(AppResources.Id.ot1_order_number);
        dateFilterView = rootView.findViewById(AppResources.Id.ot1_date_element);
        final ImageView imgSelectStatus = rootView.findViewById(AppResources.Id.ot1_img_select_status);
        statusLabel = rootView.findViewById(AppResources.Id.ot1_status_label);

        imgSelectStatus.setOnClickListener(this::onStatusIconClick);
    }

    private void onStatusIconClick(View v) {
        showStatusPopup();
    }

    private void showStatusPopup() {
        // The popup calls applyStatus with the value the user selects.
        StatusDialogPopupFragment.OnStatusSelectListener onAccountStatusSelectListener = this::applyStatus;
        bridge.showStatusPopupDialog(onAccountStatusSelectListener, 4);
    }

    private void applyStatus(int status) {
        this.status = status;

        String s = "";
        Resources resources = getResources();
        // Values other than -1 to 2 match no case and leave s empty, so the label is cleared while
        // the value is still stored.
        switch (status) {
            case -1:
                s = resources.getString(AppResources.StringIds.ot1_status);
                break;
            case 0:
                s = resources.getString(AppResources.StringIds.ot1_status_active);
                break;
            case 1:
                s = resources.getString(AppResources.StringIds.ot1_status_resolved);
                break;
            case 2:
                s = resources.getString(AppResources.StringIds.ot1_status_reopened);
                break;
        }
        statusLabel.setText(s);
        // Uses the listener installed by setIncidentListener, so a status change reaches the owner
        // the same way a text field edit does.
        incidentListener.onFilterChanged();
    }

    public void setBridge(NavigationView bridge) {
        this.bridge = bridge;
        // The date filter needs the bridge too, so this must run before the user can use the date
        // element.
        dateFilterView.setBridge(bridge);
    }

    public void setIncidentListener(@NonNull final FilterItemView.OnFilterChangedListener itemListener) {
        this.incidentListener = itemListener;
        // One listener is shared by all four text fields, so any edit fires the same callback.
        incidentNumberView.setTopListener(this.incidentListener);
        partNumberView.setTopListener(this.incidentListener);
        psoNumberView.setTopListener(this.incidentListener);
        orderNumberView.setTopListener(this.incidentListener);

        dateFilterView.setTopListener(itemListener);
        // The method reference adapts the same listener to the bottom listener's type, so both
        // date bounds trigger the shared callback.
        dateFilterView.setBottomListener(itemListener::onFilterChanged);
    }

    public String getIncidentNumber() {
        // Returns the field text when AppUtils.isNotEmpty accepts it and null otherwise, so an
        // empty field means no filter rather than a search for "".
        return AppUtils.isNotEmpty(incidentNumberView.getTopStringValue()) ? incidentNumberView.getTopStringValue() : null;
    }

    public String getPartNumber() {
        return AppUtils.isNotEmpty(partNumberView.getTopStringValue()) ? partNumberView.getTopStringValue() : null;
    }

    public String getPsoNumber() {
        return AppUtils.isNotEmpty(psoNumberView.getTopStringValue()) ? psoNumberView.getTopStringValue() : null;
    }

    public String getOrderNumber() {
        return AppUtils.isNotEmpty(orderNumberView.getTopStringValue()) ? orderNumberView.getTopStringValue() : null;
    }

    public long getStartDateFilter() {
        // Passes through the date filter's value unchanged, in whatever long form that view
        // stores.
        return dateFilterView.getStartDate();
    }

    public long getEndDateFilter() {
        return dateFilterView.getEndDate();
    }

    public int getStatus() {
        return status;
    }
}
