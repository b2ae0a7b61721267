/*
 * Base layout for a section summary whose subclasses supply the badge, button and icon views
 * through the protected fields, which nothing here assigns. The download badge is filled
 * synchronously from DownloadManager for the current profile. The report badge is filled
 * asynchronously from the reports ProviderFacade loads with the notification status and types from
 * InitialQualityManager. Each badge shows its count only when it is above zero and is otherwise
 * hidden and emptied. showDetails and hideDetails toggle the detail views, but only after
 * setSection has stored a non-null section.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Abstract base view for a section summary with download and report count badges
 */
public abstract class BaseSectionSummaryView extends RelativeLayout {

	/**
	 * Kept for the ProviderFacade call in refreshReportCount.
	 */
	protected final Context context;

	protected ImageView networkOffIcon;
	protected View syncButton;
	protected View bellButton;
	protected ImageView syncOffIcon;
	protected TextView downloadCountView;
	protected TextView reportCountView;

	protected OnClickListener titleClickListener;
	protected OnClickListener logoClickListener;
	protected OnClickListener syncClickListener;
	protected OnClickListener networkClickListener;

	private Section section;
	
	protected BaseSectionSummaryView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The null check on the badge lets this run before a subclass has assigned its views; a count
	 * of 3 shows "3", and a count of 0 hides the badge.
	 */
	public final void refreshDownloadCount() {
		Profile profile = SessionDataManager.getInstance().getCurrentProfile();
		final int downloadCount = DownloadManager.getInstance().getVisibleGroupCount(profile);

		if (downloadCountView != null) {
			if (downloadCount > 0) {
				downloadCountView.setVisibility(VISIBLE);
				downloadCountView.setText("" + downloadCount);
			} else {
				downloadCountView.setVisibility(GONE);
				downloadCountView.setText("");
			}
		}
	}

	public final void refreshReportCount() {

		ProviderFacade.SuccessCallback<List<SurveyReport>> successCallback =
				new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
					@Override
					public void onSuccess(List<SurveyReport> result) {
						updateReportCount(result);
					}

					// A null result counts as zero reports, so the badge is hidden rather than
					// failing on size().
					public void updateReportCount(List<SurveyReport> result) {
						int reportCount = 0;
						if (result != null) {
							reportCount = result.size();
						}

						if (reportCountView != null) {
							if (reportCount > 0) {
								reportCountView.setVisibility(VISIBLE);
								reportCountView.setText("" + reportCount);
							} else {
								reportCountView.setVisibility(GONE);
								reportCountView.setText("");
							}
						}
					}
				};
		ProviderFacade.getInstance().loadReportsByStatus(context,
				successCallback,
				InitialQualityManager.getNotificationReportStatus(),
				InitialQualityManager.getNotificationReportTypes());
	}

	/**
	 * Show the count badges, detail views and arrow
	 */
	public void showDetails() {
		// Unlike the refresh methods, these five views are not null-checked, so a subclass must
		// assign all of them before a section is set; the badges are made visible whatever their
		// counts are.
		if(section != null) {
			downloadCountView.setVisibility(VISIBLE);
			reportCountView.setVisibility(VISIBLE);
			syncButton.setVisibility(VISIBLE);
			bellButton.setVisibility(VISIBLE);
			syncOffIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hide the count badges, detail views and arrow
	 */
	public void hideDetails() {
		if(section != null) {
			downloadCountView.setVisibility(GONE);
			reportCountView.setVisibility(GONE);
			syncButton.setVisibility(GONE);
			bellButton.setVisibility(GONE);
			syncOffIcon.setVisibility(GONE);
		}
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
