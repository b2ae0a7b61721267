/*
 * Shows parts shipments in a list, one row per Item with its tracking number, destination and
 * formatted ship date. A row is inflated once with a view holder stored as its tag, and getView
 * rebinds every field on each call so recycled rows show the item at their new position.
 */
package com.evvolio.mobiledealerconnect.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.survey.ItemListAdapter;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.List;

public class PartsTrackingAdapter  extends ItemListAdapter<Item> {

    public PartsTrackingAdapter(Context context, List<Item> items){
        super(context);
        setItems2(items);
    }

    /**
     * Delegates to the base setItems; the constructor uses it to load the initial list.
     */
    public void setItems2(List<Item> items) {
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getOrCreateView(position, convertView);
        PartsViewHolder holder = (PartsViewHolder) view.getTag();
        Item item = getItem(position);
        bindItem(item, holder, position);
        return view;
    }

    /**
     * Inflates only when there is no view to reuse; reused views already carry the holder tag that
     * getView casts.
     */
    private View getOrCreateView(int position, View viewInput){
        if (viewInput == null) {
            PartsViewHolder holder = new PartsViewHolder();
            viewInput = inflater.inflate(R.layout.parts_listview_item, null);
            bindViewHolder(holder, viewInput);
            viewInput.setTag(holder);
        }
        return viewInput;
    }

    private void bindViewHolder(PartsViewHolder holder, View view){
        holder.container = (ViewGroup) view.findViewById(R.id.container_item);
        holder.trackingNumberView = (TextView) view.findViewById(R.id.textView_tracking_number_value);
        holder.destinationView = (TextView) view.findViewById(R.id.textView_destination);
        holder.shipDateView = (TextView) view.findViewById(R.id.textView_ship_date);
    }

    private void bindItem(Item item, PartsViewHolder holder, int position){
        // Visibility is reset first because a recycled row may have been hidden by the last-row
        // check below.
        holder.container.setVisibility(View.VISIBLE);
        holder.destinationView.setText(item.destination);
        // Any exception while formatting the ship date leaves the date blank instead of failing
        // the row.
        try {
            holder.shipDateView.setText(AppUtils.formatTimestamp(item.shipDate));
        } catch (Exception e) {
            holder.shipDateView.setText("");
        }
        holder.trackingNumberView.setText(item.trackingNumber);

        // A last row whose tracking number equals the marker string stays in the list but is
        // hidden; INVISIBLE keeps its space in the layout.
        if(position == getCount() - 1 && AppUtils.isNotEmpty(item.trackingNumber) && item.trackingNumber.equals("tag_empty_item")){
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    private static class PartsViewHolder {
        public TextView trackingNumberView;
        public TextView destinationView;
        public TextView shipDateView;
        public ViewGroup container;
    }
}
