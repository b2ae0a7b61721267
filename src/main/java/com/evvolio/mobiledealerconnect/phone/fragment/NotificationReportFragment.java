/*
 * Shows the survey reports that match the notification status and type filters, with a count
 * header and a tappable list. The view is inflated and the fragment is registered as a back-press
 * consumer. A background thread then asks ProviderFacade for the reports, and the success callback
 * moves to the UI thread to fill the count text and the list. Tapping an item steps back out of
 * this screen and opens that report's questionnaire. On back press, child fragments are popped
 * while more than one remains on the child back stack; otherwise the fragment unregisters itself
 * and lets the activity handle the press.
 */
package com.evvolio.mobiledealerconnect.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.adapter.survey.ReportNotificationAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.List;

/**
 * The view fields below are assigned in onCreateView and are written later by fillView, so they
 * stay null until the view exists.
 */
public class NotificationReportFragment extends AbstractFragment implements ActivityBackListener {

	/**
	 * List view to show the report list.
	 */
	private ListView mListView;

	/**
	 * Image view to set the icon of the view.
	 */
	private ImageView mImgReport;

	/**
	 * Text view to show the title of the view.
	 */
	private CustomTextView mTextNewReports;

	/**
	 * Construct a new instance of this fragment.
	 */
	public static NotificationReportFragment newInstance() {
		NotificationReportFragment fragment = new NotificationReportFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the framework attaches the returned layout to the
		// container instead of this call adding it.
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.fragment_notification_report, container, false);

		// Pairs with the unregister call in onActivityBackPressed; back presses keep reaching this
		// fragment until that method returns false.
		mBridge.registerBackPressedConsumer(this);

		mImgReport = (ImageView) v.findViewById(R.id.img_new_report);
		mTextNewReports = (CustomTextView) v.findViewById(R.id.text_new_reports);
		mListView = (ListView) v.findViewById(R.id.list_report_notification);

		// Loading starts right away, so the views above must already be bound, because fillView
		// writes to them once the data arrives.
		calculateNotifications();

		return v;
	}

	@Override
	public boolean onActivityBackPressed() {
		// With two or more child entries, the top one is popped at once and the press is consumed;
		// with zero or one, nothing is popped.
		if(getChildFragmentManager().getBackStackEntryCount() > 1) {
			getChildFragmentManager().popBackStackImmediate();
			return true;
		}
		// Unregistering before returning false lets the activity's own back handling run and stops
		// further presses being routed here.
		mBridge.unregisterBackPressedConsumer();
		return false;
	}

	@Override
	protected void setActionBar() {
		LayoutInflater inflater = (LayoutInflater) getActivity().
				getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

		// Replaces the action bar's custom view with a single back label; clicking it calls the
		// activity's onBackPressed, the same method the system back key calls by default.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.action_bar_sync, null);
		CustomTextView syncText = (CustomTextView) v.findViewById(R.id.sync_title);

		syncText.setText(getString(R.string.label_back));
		syncText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(v);
	}

	private void calculateNotifications() {
		// The load runs off the UI thread; showReports posts the result back to the UI thread
		// before any view is touched.
		Thread thread = new Thread() {
			public void run() {
				ProviderFacade.getInstance().loadReportsByStatus(mContext, new ProviderFacade.SuccessCallback() {
					@Override
					public void onSuccess(Object data) {
						// The cast expects the provider to return a List of SurveyReport for this
						// query.
						showReports((List<SurveyReport>) data);
					}

					public void showReports(final List<SurveyReport> reports) {
						// getActivity() is read when the callback arrives; if the fragment is no
						// longer attached at that point, the result is dropped.
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fillView(reports);
							}
						});
					}
				}, InitialQualityManager.getNotificationReportStatus(), InitialQualityManager.getNotificationReportTypes());
			}
		};

		thread.start();
	}

	private void fillView(final List<SurveyReport> reports) {
		// A null list counts as zero, so the header shows "0"; for example, three reports put "3"
		// into the formatted label.
		int num = (reports != null) ? reports.size() : 0;
		mTextNewReports.setText(StringUtils.getFormattedString(mContext, R.string.notification_view_lbl_maintenance_section, String.valueOf(num)));

		// The click listener captures this same list, so a list position maps directly to
		// reports.get(position).
		mListView.setAdapter(new ReportNotificationAdapter(mContext, reports));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SurveyReport report = reports.get(position);
				showQuestionnaire(report);
			}
		});
	}

	private void showQuestionnaire(SurveyReport report) {
		// This fragment steps back before the questionnaire opens (the report loads at once), so
		// going back from the questionnaire does not return to the notification list.
		getActivity().onBackPressed();
		InitialQualityManager.showQuestionnaireFromReport(mContext, report, mBridge);
	}
}
