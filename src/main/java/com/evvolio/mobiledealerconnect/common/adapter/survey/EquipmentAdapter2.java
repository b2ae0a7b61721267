/*
 * Binds equipment rows into the item_equipment layout for an abstract list adapter, keeping each
 * row's view references in a holder stored in the row's tag. getView fills in the image, product
 * line, model and serial number. In mode 0 it shows the invoice date and, for the NAFTA region, a
 * countdown computed from the first report's visibility seconds. In any other mode it shows the
 * first report's submitted date. A share status icon makes the badge open the report through the
 * subclass's openReport, and equipment with PIPs gets a container tap that opens a PIP list dialog
 * through navigationView.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.DateTimeUtils;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class EquipmentAdapter2 extends EquipmentAdapter {

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    protected EquipmentAdapter2(Context context, int mode, String recentKey, NavigationView activity) {
        // Passes all four arguments to EquipmentAdapter and keeps no state of its own; context,
        // mode and navigationView used below come from the base class.
        super(context, mode, recentKey, activity);

    }

    @Override
    protected int getLayoutResId() {
        // getView inflates this layout, and every AppResources.Id lookup there expects its views
        // to exist in it.
        return AppResources.Layout.item_equipment;
    }

    // ----------------------------------------------------------------------
    // Overridden methods
    // ----------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Resources
        View row = convertView;
        EquipmentViewHolder viewHolder;

        Equipment equipment = getEquipment(position);

        // Only a freshly inflated row gets a new holder. A recycled row reuses the holder from its
        // tag, so every view set below must be written on each bind or it keeps the previous
        // equipment's value.
        if (null == convertView) {
            row = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            viewHolder = new EquipmentViewHolder();

            // Get references
            viewHolder.image = (ImageView) row.findViewById(AppResources.Id.img_equipment);
            viewHolder.titleText = (TextView) row.findViewById(AppResources.Id.text_equipment_productline);
            viewHolder.subtitleText = (TextView) row.findViewById(AppResources.Id.text_equipment_model);
            viewHolder.detailText = (TextView) row.findViewById(AppResources.Id.text_equipment_serial_number);
            viewHolder.badgeImage = (ImageView) row.findViewById(AppResources.Id.img_report);
            viewHolder.secondaryImage = (ImageView) row.findViewById(AppResources.Id.img_info);
            viewHolder.statusText = (TextView) row.findViewById(AppResources.Id.text_equipment_date);
            viewHolder.divider = row.findViewById(AppResources.Id.visibilityDaysBox);
            viewHolder.extraText = (TextView) row.findViewById(AppResources.Id.visibilitySeconds);
            viewHolder.container = (ViewGroup) row.findViewById(AppResources.Id.container_image_info);

            // Set holder's tag
            row.setTag(viewHolder);
        } else {
            viewHolder = (EquipmentViewHolder) row.getTag();
        }

        // Set image of equipment
        String urlImage = equipment.getImageEquipment(context, "gray");
        // The URL is built with the "gray" image variant, and the shared ImageLoader instance
        // loads it into the row's image view.
        ImageLoader.getInstance().displayImage(urlImage, viewHolder.image);

        // Set data of row
        if (viewHolder.titleText != null) {
            // The title view is null-checked because the layout may lack it, while the other text
            // views are used unchecked.
            viewHolder.titleText.setText(equipment.getProductLine());
        }
        viewHolder.subtitleText.setText(equipment.getModel());
        viewHolder.detailText.setText(equipment.getSerialNumber());

        // Mode 0 shows the invoice date plus the optional expiration countdown. Any other mode
        // hides the countdown and shows when the first report was submitted.
        if (mode == 0) {

            // Set date and days
            viewHolder.statusText.setText(equipment.getInvoiceDateString(context));

            // The countdown is shown only when SurveyManager reports the NAFTA region. Elsewhere
            // the divider is GONE, so it takes no space.
            if (SurveyManager.getInstance().isRegionNafta()) {
                // Get visibility seconds from first report
                Integer visibilitySeconds = equipment.getReports().get(0)
                        .getVisibilitySeconds();

                // Get days until expiration and hours until expiration (if remaining days < 1
                // show hours remaining instead of days)
                Integer daysUntil = DateTimeUtils.daysUntil(visibilitySeconds);
                // Worked cases: with hoursUntil 5 the label reads "5 h", and with hoursUntil 72 it
                // reads the daysUntil value as a plain number.
                Integer hoursUntil = DateTimeUtils.hoursUntil(visibilitySeconds);

                // A null daysUntil means there is no expiration to show. The divider then becomes
                // INVISIBLE, so it keeps its space in the row rather than collapsing as in the
                // non-NAFTA case.
                if (daysUntil != null) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    if (hoursUntil < 24) {
                        viewHolder.extraText.setText(hoursUntil + " h");
                    } else {
                        viewHolder.extraText.setText(Integer.toString(daysUntil.intValue()));
                    }

                } else {
                    // The text is cleared because a recycled row may still show another
                    // equipment's countdown.
                    viewHolder.extraText.setText("");
                    viewHolder.divider.setVisibility(View.INVISIBLE);
                }
            } else {
                // The countdown is reset here as well, since recycled rows may come from
                // NAFTA-bound data.
                viewHolder.extraText.setText("");
                viewHolder.divider.setVisibility(View.GONE);
            }

        } else {
            viewHolder.extraText.setText("");
            viewHolder.divider.setVisibility(View.GONE);
            // This reads reports.get(0), so the equipment is expected to have at least one report
            // in this mode.
            viewHolder.statusText.setText(equipment.getReports().get(0).getSubmittedDateString(context));
        }

        // Set status icon
        int statusIcon = getStatusIcon(equipment);
        // getStatusIcon is inherited from EquipmentAdapter. Its result decides both the badge
        // image and, below, whether the badge opens a report.
        viewHolder.badgeImage.setImageResource(statusIcon);

        // Set on click for report
        if (statusIcon == AppResources.DrawableRes.ico_share_grid) {
            // The form id and serial number are copied into finals so the lambda captures this
            // row's values rather than reading the equipment later.
            final String reportFormId = equipment.getReports().get(0).getFormId();
            final String serialNumber = equipment.getSerialNumber();
            // A tap goes through onReportTapped, which opens the report only when the network is
            // available.
            viewHolder.badgeImage.setOnClickListener((view) -> onReportTapped(reportFormId, serialNumber, view));
        }

        // Set on click for pips
        View.OnClickListener clickListener = null;
        // The container is clickable only when AppUtils reports that the PIP list has elements.
        final boolean hasPip = AppUtils.hasElements(equipment.getPips());
        if (hasPip) {
            clickListener = clickedView -> showPipList(equipment, clickedView);
        }
        // Passing a null listener clears one left from a recycled row whose equipment had PIPs.
        viewHolder.container.setOnClickListener(clickListener);
        // The info icon is shown only when there are PIPs, matching whether the container responds
        // to taps.
        viewHolder.secondaryImage.setVisibility(hasPip ? View.VISIBLE : View.GONE);

        return row;
    }

    // ----------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------
    private void onReportTapped(String reportFormId, String serialNumber, View view) {

        // Without a network connection the tap does nothing and no message is shown.
        if (AppUtils.isNetworkAvailable(context)) {
            openReport(reportFormId, serialNumber);
        }
    }

    /**
     * Subclasses decide how a submitted report is opened from its form id and the equipment serial
     * number.
     */
    protected abstract void openReport(String formId, String serialNumber);

    private void showPipList(Equipment equipment, View view) {

        // Delegates to the hosting NavigationView, which shows the equipment's PIP entries in a
        // list dialog.
        navigationView.showEquipmentListDialog(equipment, EquipmentListDialogFragment.ListType.PIP);
    }
}
