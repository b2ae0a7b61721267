/*
 * Inflates a header layout into this LinearLayout and gives it a default background colour. It
 * wires the request and receiving controls to open a status picker through a NavigationView
 * bridge. Each icon and its label share one handler. The status chosen in the picker is passed to
 * the registered D2DStatusFilter, if there is one. setBridge must be called before any of these
 * controls is tapped, because showStatusDialog calls the bridge directly. setStatus turns a status
 * value into a label and shows it in the request text.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

public class D2DHeader extends LinearLayout {

    private Context context;
    private View rootView;
    private ImageView requestIcon;
    private TextView requestStatusText;
    private ImageView receiveIcon;
    private TextView receiveStatusText;

    private NavigationView bridge;
    private D2DStatusFilter filterListener;

    public D2DHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, the layout's views become children of this header and inflate
        // returns this header, so the background colour is set on the header itself.
        rootView = inflater.inflate(AppResources.Layout.item_d2d_header, D2DHeader.this, true);
        rootView.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih));

        initViews();
    }

    private void initViews() {
        requestIcon = (ImageView) rootView.findViewById(AppResources.Id.img_select_requests);
        requestStatusText = (TextView) rootView.findViewById(AppResources.Id.status_text_request);

        // Each view is checked for null, so a layout without one of these ids still works and that
        // control is simply left unwired.
        if (requestIcon != null) {
            requestIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both request controls ask the popup for type 2, while both receiving
                    // controls below ask for type 3.
                    showStatusDialog(2);
                }
            });
        }

        if (requestStatusText != null) {
            requestStatusText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showStatusDialog(2);
                }
            });
        }

        receiveIcon = (ImageView) rootView.findViewById(AppResources.Id.img_select_receiving);
        receiveStatusText = (TextView) rootView.findViewById(AppResources.Id.status_text_receive);

        if (receiveIcon != null) {
            receiveIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showStatusDialog(3);
                }
            });
        }

        if (receiveStatusText != null) {
            receiveStatusText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showStatusDialog(3);
                }
            });
        }
    }

    /**
     * filterListener is read only when a status is picked, so a filter set after the popup opens
     * still gets the result; with no filter the choice is dropped.
     */
    private void showStatusDialog(int statusType) {
        StatusDialogPopupFragment.OnStatusSelectListener sl = new StatusDialogPopupFragment.OnStatusSelectListener() {
            @Override
            public void onStatusSelected(int status) {
                if (filterListener != null) {
                    filterListener.performFilter(status);
                }
            }
        };

        bridge.showStatusPopupDialog(sl, statusType);
    }

    /**
     * An unknown status gives null and leaves the text unchanged, and the label is written only
     * while the request text is visible.
     */
    public void setStatus(int currentStatus) {
        String statusName = getStatusLabel(currentStatus);
        if (statusName != null && requestStatusText.getVisibility() == TextView.VISIBLE) {
            requestStatusText.setText(statusName);
        }
    }

    /**
     * For example, STATUS_DRAFT gives the "in progress" string and STATUS_NEW the "new" string,
     * while any value not listed here returns null.
     */
    private String getStatusLabel(int statusValue) {
        String label = null;

        // -1 stands for "all statuses"
        if (statusValue == -1) {
            label = getResources().getString(AppResources.StringIds.quality_equipment_table_lbl_status);
        } else if (statusValue == SurveyReport.STATUS_DRAFT) {
            label = getResources().getString(AppResources.StringIds.quality_report_status_in_progress);
        } else if (statusValue == SurveyReport.STATUS_NEW) {
            label = getResources().getString(AppResources.StringIds.quality_report_status_new);
        } else {
            return null;
        }
        return label;
    }

    public void setOnD2DStatusFilter(D2DStatusFilter listener) {
        filterListener = listener;
    }

    public void setBridge(NavigationView bridge) {
        this.bridge = bridge;
    }

    /**
     * Callback that receives the raw status value picked in the popup.
     */
    public interface D2DStatusFilter {
        public void performFilter(int statusValue);
    }
}
