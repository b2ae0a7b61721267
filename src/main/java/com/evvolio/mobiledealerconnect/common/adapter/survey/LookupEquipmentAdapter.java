/*
 * Shows equipment search or lookup results in the item_lookup_equipment layout, alternating a
 * white and a red5 row background by position. Each bind fills in the image, product line, model,
 * serial number and the equipment's timestamp string. Row view references are cached in an
 * EquipmentViewHolder kept in the row's tag.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookupEquipmentAdapter extends EquipmentAdapter {

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public LookupEquipmentAdapter(Context context, int mode) {
        // Uses the two-argument EquipmentAdapter constructor, so no recent key or navigation view
        // is supplied.
        super(context, mode);

    }

    // ----------------------------------------------------------------------
    // Overridden methods
    // ----------------------------------------------------------------------
    @Override
    protected int getLayoutResId() {
        // getView inflates this layout, and the ids it looks up must exist in it.
        return AppResources.Layout.item_lookup_equipment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Resources
        View row = convertView;
        EquipmentViewHolder viewHolder;

        Equipment equipment = getEquipment(position);

        // A new holder is built only for freshly inflated rows. Only the five views used below are
        // looked up.
        if (null == convertView) {
            row = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            viewHolder = new EquipmentViewHolder();

            // Get references
            viewHolder.image = (ImageView) row.findViewById(AppResources.Id.img_equipment);
            viewHolder.titleText = (TextView) row.findViewById(AppResources.Id.text_equipment_productline);
            viewHolder.subtitleText = (TextView) row.findViewById(AppResources.Id.text_equipment_model);
            viewHolder.detailText = (TextView) row.findViewById(AppResources.Id.text_equipment_serial_number);
            viewHolder.statusText = (TextView) row.findViewById(AppResources.Id.text_equipment_date);

            // set holder's tag
            row.setTag(viewHolder);
        } else {

            // A recycled row can move between even and odd positions, so the background below is
            // set on every bind. For example, position 0 is white and position 3 is red5.
            viewHolder = (EquipmentViewHolder) convertView.getTag();
        }

        //Set row background
        row.setBackgroundResource(position % 2 == 0
                ? AppResources.ColorIds.white
                : AppResources.ColorIds.red5);

        // Set image of equipment
        if (viewHolder.image != null) {
            // The image view is null-checked because the lookup layout may lack it. When it is
            // missing, no image load is started.
            String urlImage = equipment.getImageEquipment(context, "gray");
            ImageLoader.getInstance().displayImage(urlImage, viewHolder.image);
        }

        // Set data of row
        if (viewHolder.titleText != null) {
            // The title view is optional here too, while model, serial and status views are used
            // without a check.
            viewHolder.titleText.setText(equipment.getProductLine());
        }
        viewHolder.subtitleText.setText(equipment.getModel());
        viewHolder.detailText.setText(equipment.getSerialNumber());
        // The status line shows the equipment's timestamp rather than an invoice or submitted date
        // as in EquipmentAdapter2.
        viewHolder.statusText.setText(equipment.getTimestampString(context));

        return row;
    }
}
