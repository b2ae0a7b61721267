package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;

/**
 * Class ReportTypeDashboardView extends RelativeLayout use to create a report type dash board item
 */

public class ReportTypeDashboardView extends RelativeLayout {

	private Context context;
	private int color;
	private String countText;

	/**
	 * Void Constructor of the class ReportTypeDashboardView
	 *
	 * @param context Context object
	 */
	public ReportTypeDashboardView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Void method to set the report data related to report tyep dash board
	 *
	 * @param color color for the report type
	 * @param countText count text
	 */
	public void setReportData(int color, String countText) {
		this.color = color;
		this.countText = countText;
		// Every call inflates the layout again into this view, so calling it twice adds a second
		// copy of the children.
		buildView();
	}


    /**
     * LayoutInflater method to get layout inflater
     *
     * @return LayoutInflater value
     */
	private LayoutInflater getLayoutInflater() {
		return (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Void method to buid view
     */
	private void buildView() {
		LayoutInflater inflater = getLayoutInflater();
		View rootView = inflater.inflate(AppResources.Layout.report_type_dashboard_layout, this, true);
		final ImageView reportArrowImageView = (ImageView) rootView.findViewById(AppResources.Id.img_report_arrow);
		final TextView reportCountTextView = (TextView) rootView.findViewById(AppResources.Id.text_report_count);
		reportCountTextView.setText(countText);
		Drawable drawable = this.context.getResources().getDrawable(AppResources.DrawableRes.img_report_arrow);
		// mutate keeps the colour filter on this drawable alone, so other users of the same arrow
		// resource keep their own tint.
		drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		reportArrowImageView.setImageDrawable(drawable);
	}
}
