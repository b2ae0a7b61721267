/*
 * Shows product order specs in the platform two-line row, with the label on top and the value
 * below, read from the list passed at construction.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;

import java.util.List;

/**
 * List of product order specs, each row showing the spec label over its value.
 */
public class SpecAdapter extends ItemListAdapter<ProductOrderSpec> {

    /**
     * No copy of the specs is made; the adapter and the caller share one list.
     */
    public SpecAdapter(Context context, List<ProductOrderSpec> specs) {
        super(context, specs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the list view hands back a used row, it is reused, so both texts are rewritten
        // below for the current spec.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ProductOrderSpec spec = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(spec.getLabel());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(spec.getValue());
        return convertView;
    }
}
