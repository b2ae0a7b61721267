/*
 * Binds each Pip to the platform two-line list row, with its title on the first line and its body
 * on the second, over the list passed in.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.model.survey.Pip;

import java.util.List;

/**
 * List of PIPs, each row showing the PIP title over its body.
 */
public class PipAdapter extends ItemListAdapter<Pip> {

    /**
     * The list is used directly, so changes made through ItemListAdapter, such as addItem, land in
     * the caller's list too.
     */
    public PipAdapter(Context context, List<Pip> pips) {
        super(context, pips);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers none to recycle; a recycled row is
        // rebound with this position's pip.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Pip pip = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(pip.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(pip.getBody());
        return convertView;
    }
}
