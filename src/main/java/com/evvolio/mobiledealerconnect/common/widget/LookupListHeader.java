/*
 * Header row for a lookups list that inflates its layout into itself, colors the background and
 * sets the date column label to the ship date text.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

public class LookupListHeader extends LinearLayout {

    private View headerView;

    public LookupListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so the background color
        // applies to the whole header.
        headerView = inflater.inflate(R.layout.item_lookups_header_list, this, true);
        headerView.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.defcolor_ih));
        setDateLabel();
    }

    private void setDateLabel() {
        TextView date = (TextView) headerView.findViewById(R.id.text_header_lookup_date);
        date.setText(R.string.quality_equipment_table_lbl_ship_date);
    }
}
