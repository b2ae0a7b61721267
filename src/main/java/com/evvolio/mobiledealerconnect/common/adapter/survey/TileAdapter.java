/*
 * Feeds a grid or list of tiles, each carrying a label, an image resource, an enabled flag and a
 * click listener. getView inflates the tile layout when no recycled view is given, and looks up
 * its three views on every bind because no holder is kept. It fades disabled tiles to half
 * opacity, tints the label background with the default colour resolved from defcolor_ih using
 * SRC_ATOP, and attaches the tile's own listener. The tile list is used as passed to the
 * constructor.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;

import java.util.ArrayList;
import java.util.List;

public class TileAdapter extends BaseAdapter {

    // ----------------------------------------------------------------------
    // Static inner class
    // ----------------------------------------------------------------------
    public static class Tile {

        // ----------------------------------------------------------------------
        // Member variables
        // ----------------------------------------------------------------------
        private String label;
        /**
         * Drawable resource id passed straight to setImageResource.
         */
        private int imageRes;
        /**
         * Only affects opacity in getView. The tile's click listener is attached either way.
         */
        private boolean enabled;
        /**
         * Attached to the whole tile view, and a null value leaves the tile with no click
         * handling.
         */
        private View.OnClickListener clickListener;

        // ----------------------------------------------------------------------
        // Public methods
        // ----------------------------------------------------------------------
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        // ----------------------------------------------------------------------
        // Getter / Setter methods
        // ----------------------------------------------------------------------
        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    // ----------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------
    private List<Tile> tiles = new ArrayList<Tile>();
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater inflater;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    public TileAdapter(Context context, List<Tile> tiles) {
        super();

        // Replaces the default empty list with the caller's list, which is then read directly by
        // getCount and getTile.
        this.tiles = tiles;

        inflater = LayoutInflater.from(context);
    }

    // ----------------------------------------------------------------------
    // Implemented abstract methods
    // ----------------------------------------------------------------------
    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return getTile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are unique only within the current order.
        return position;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------

    public Tile getTile(int position) {
        return tiles.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflates only when there is no view to reuse. Child views are looked up again on each
        // bind.
        if (null == view) {
            view = inflater.inflate(AppResources.Layout.tile, parent, false);
        }

        TextView tileLabelTextView = (TextView) view.findViewById(AppResources.Id.tile_label);
        ImageView tileImageView = (ImageView) view.findViewById(AppResources.Id.tile_image);
        View tileLabelBackground = view.findViewById(AppResources.Id.tile_label_container);

        Tile tile = getTile(position);

        // Both branches set alpha so a recycled view never keeps a previous tile's opacity, for
        // example 0.5 carried onto an enabled tile.
        if (!tile.isEnabled()) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1);
        }

        tileLabelTextView.setText(tile.getLabel());
        tileImageView.setImageResource(tile.getImageRes());

        // The colour is resolved on each bind from the parent's context, through GUIManager.
        int color = GUIManager.getColorValueFromDefaultColorResId(parent.getContext(), AppResources
                .ColorIds.defcolor_ih);
        // SRC_ATOP paints the colour over the background drawable's pixels and keeps its
        // transparency, so the drawable's shape stays as it is.
        tileLabelBackground.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Setting the listener on every bind replaces whatever a recycled view held, including
        // with null.
        view.setOnClickListener(tile.getClickListener());

        return view;
    }
}
