package com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

/**
 * Sets up row for credit application details, a label and a value
 */

public class DetailViewHolder extends RecyclerView.ViewHolder {
    /**
     * Status words that turn the value red; matching is by substring and case-sensitive.
     */
    private static final CharSequence DENIED = "Denied";
    private static final CharSequence DECLINED = "Declined";
    private static final CharSequence EXPIRED = "Expired";

    private final CustomTextView labelView;
    private final CustomTextView valueView;

    private final int redColor;
    private final int greenColor;
    private final int blackColor;

    public DetailViewHolder(View itemView) {
        super(itemView);
        // Colors are resolved once per holder, not on every bind.
        redColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.red1);
        greenColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.green);
        blackColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.black);
        labelView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_detail_label);
        valueView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_detail_value);
    }

    /**
     * Sets the label and value; if the label is "Application Status," also colors the value
     * @param labelId Label
     * @param value Value
     */
    public void bind(int labelId, String value) {
        labelView.setText(labelId);
        valueView.setText(value);

        // Only the application status row is colored; other rows keep whatever color the layout or
        // a previous bind left, since the holder may be reused.
        if (labelId == AppResources.StringIds.cas_det_application_status) {
            applyStatusColor(valueView, value);
        }
    }

	/**
	 * Sets the color of the text depending on the status
	 * @param view Current text view
	 * @param status Status text
	 */
    private void applyStatusColor(CustomTextView view, String status) {
        // "Approved" is checked first, so a status holding both it and a red word shows green. A
        // null status shows black.
        view.setText(status);
        if (status == null) {
            view.setTextColor(blackColor);
        } else if (status.contains("Approved")) {
            view.setTextColor(greenColor);
        } else if (status.contains(DENIED) || status.contains(DECLINED) || status.contains(
                EXPIRED)) {
            view.setTextColor(redColor);
        } else {
            view.setTextColor(blackColor);
        }
    }
}
