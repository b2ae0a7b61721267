/*
 * Fills one row of the credit application table and opens that application's status details when
 * the row is tapped. The constructor looks up the six column views and the three colors once. bind
 * copies the application's fields into whichever views the layout contains, formats the amount as
 * currency and colors the status by its wording. A tap goes through the NavigationView given at
 * construction.
 */
package com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplication;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

public class CreditAppViewHolder extends RecyclerView.ViewHolder {
    /**
     * These words are matched as case-sensitive substrings of the application status to choose red
     * text.
     */
    private static final CharSequence DENIED = "Denied";
    private static final CharSequence DECLINED = "Declined";
    private static final CharSequence EXPIRED = "Expired";

    private final CustomTextView statusView;
	private final CustomTextView applicantNameView;
    private final CustomTextView typeView;
    private final CustomTextView amountView;
    private final CustomTextView appNumberView;
    private final CustomTextView contractStatusView;

    private final int redColor;
    private final int greenColor;
    private final int blackColor;
    private NavigationView navigator;

	public CreditAppViewHolder(View itemView, NavigationView navigator) {
        super(itemView);
        this.navigator = navigator;
        // Colors are resolved once per holder, not on every bind, because a holder is reused for
        // many rows.
        redColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.red1);
        greenColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.green);
        blackColor = itemView.getContext().getResources().getColor(AppResources.ColorIds.black);
        statusView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_app_status);
        applicantNameView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_applicant_name);
        typeView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_type);
        amountView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_amount);
        appNumberView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_app_number);
        contractStatusView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_contract_status);
    }

    public void bind(CreditApplication application) {
        String amountFinanced = application.getAmountFinanced();
		// findViewById returns null when the layout has no view with that id, so each column is
		// filled only if its view exists, and the holder works with layouts that leave some
		// columns out.
		if (statusView != null) {
            bindStatus(statusView, application.getApplicationStatus());
        }
        if (applicantNameView != null) {
            applicantNameView.setText(application.getApplicantName());
        }
		if (typeView != null) {
			typeView.setText(application.getFinanceProduct());
		}
        if (amountView != null) {
            amountView.setText(StringUtils.formatCurrency(amountFinanced));
        }
		if (appNumberView != null) {
			appNumberView.setText(application.getAppNumber());
		}
        if (contractStatusView != null) {
            contractStatusView.setText(application.getContractStatus());
        }
        // The listener is replaced on every bind, so a recycled holder navigates for the
        // application it now shows rather than an earlier one.
        itemView.setOnClickListener(view -> openStatusDetails(application, view));
    }

    private void openStatusDetails(CreditApplication application, View view) {
        navigator.showCreditAppStatusDetails(application.getAppNumber(),
                application.getDlrNumber(), application.getCountryCode());
    }

    public void bindStatus(CustomTextView statusView, String status) {
        if (status == null) {
            statusView.setText(StringUtils.emptyValue);
        } else {
            applyStatusColor(statusView, status);
        }
    }

    private void applyStatusColor(CustomTextView view, String status) {
        view.setText(status);
        // "Approved" is checked first, so "Approved - Expired" shows green, "Credit Denied" shows
        // red and "Pending" shows black.
        if (status.contains("Approved")) {
            view.setTextColor(greenColor);
		} else if (status.contains(DENIED) || status.contains(DECLINED) || status.contains(EXPIRED)) {
            view.setTextColor(redColor);
        } else {
            view.setTextColor(blackColor);
		}
    }

}
