/*
 * Shows a confirmation dialog before a survey report is submitted, using the report type's short
 * description in its title and text, and warns about the chosen quality rate for PDI reports.
 * newInstance stores the callbacks and settings in fields. onCreateView inflates the layout and
 * calls initWidgets. Both buttons go through a wrapper that runs the caller's listener and then
 * dismisses the dialog when asked to. The send-email checkbox only forwards its changes to the
 * supplied listener; the dialog keeps no checked state of its own.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

public class ConfirmSendQuestionnaireDialogFragment extends AbstractDialogFragment {

	private View.OnClickListener mListenerOk;
	private View.OnClickListener mListenerCancel;
	private CompoundButton.OnCheckedChangeListener mListenerCheck;
	/**
	 * When true, either button closes the dialog after the caller's listener has run; when false,
	 * the dialog stays open and the caller has to dismiss it.
	 */
	private boolean mDismissAfterAction;
	private String mReportType;
	private String selectedQualityRate;

	public static ConfirmSendQuestionnaireDialogFragment newInstance(View.OnClickListener listenerOk, View.OnClickListener listenerCancel, CompoundButton.OnCheckedChangeListener listenerCheck, boolean dismissAfterAction, String reportType, String selectedQualityRate) {
		ConfirmSendQuestionnaireDialogFragment frag = new ConfirmSendQuestionnaireDialogFragment();
		frag.mReportType = reportType;
		frag.mListenerCancel = listenerCancel;
		frag.mListenerOk = listenerOk;
		frag.mListenerCheck = listenerCheck;
		frag.mDismissAfterAction = dismissAfterAction;
		frag.selectedQualityRate = selectedQualityRate;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.Layout.dialog_fragment_confirm_send_questionnaire, container, false);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		initWidgets(view);
		return view;
	}

	private void initWidgets(View view) {
		TextView headerTitle = (TextView) view.findViewById(AppResources.Id.text_header_title);
		TextView warningMessage = (TextView) view.findViewById(AppResources.Id.warningMessage);
		TextView description = (TextView) view.findViewById(AppResources.Id.text_description);
		Button btnCancel = (Button) view.findViewById(AppResources.Id.btn_cancel);
		Button btnOk = (Button) view.findViewById(AppResources.Id.btn_ok);
		CheckBox checkBoxSendEmail = (CheckBox) view.findViewById(AppResources.Id.check_send_email);
		// The warning appears only when a quality rate was passed and the report type is exactly
		// "PDI". For example, rate "3" with type "PDI" shows the formatted message, while the same
		// rate with any other type hides the view with GONE so it takes no space.
		if (selectedQualityRate != null && mReportType.equals("PDI")) {
			String msgFormat = StringUtils.getFormattedString(getContext(), AppResources.StringIds.quality_alert_msg_overall_quality_no_issue_pdi, selectedQualityRate);
			warningMessage.setVisibility(View.VISIBLE);
			warningMessage.setText(msgFormat);
		} else {
			warningMessage.setVisibility(View.GONE);
		}

		// The same short description fills the placeholder in both the title and the confirmation
		// text.
		String reportTypeLabel = SurveyReport.getReportShortDescription(mReportType, getActivity());
		headerTitle.setText(StringUtils.getFormattedString(getActivity(), AppResources.StringIds.quality_alert_title_submit, reportTypeLabel));
		description.setText(StringUtils.getFormattedString(getActivity(), AppResources.StringIds.quality_alert_msg_confirmation, reportTypeLabel));

		btnOk.setOnClickListener(getButtonsOnClickListener(mListenerOk));
		btnCancel.setOnClickListener(getButtonsOnClickListener(mListenerCancel));
		if (mListenerCheck != null) {
			checkBoxSendEmail.setOnCheckedChangeListener(mListenerCheck);
		}
		GUIManager.setBackgroundCustomShape(btnOk, getActivity());
	}

	/**
	 * Wraps a caller listener so that a null listener is allowed: the button still works and still
	 * dismisses when mDismissAfterAction is set. The caller's listener runs before dismiss is
	 * called.
	 */
	private View.OnClickListener getButtonsOnClickListener(final View.OnClickListener listenerToTriggerAfter) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerToTriggerAfter != null) {
					listenerToTriggerAfter.onClick(v);
				}
				if (mDismissAfterAction) {
					dismiss();
				}
			}
		};
		return listener;
	}
}
