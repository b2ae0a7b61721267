/*
 * Shows receive records in a RecyclerView, held in a new list ordered by status when the adapter
 * is built. Binding fills the text fields, tints even rows, and picks at most one action for the
 * row's button from its status. Row taps and button taps look up the record by position in the
 * sorted list and pass it to the optional ReceiveActionListener, which can be set at any time;
 * while none is set, taps do nothing. The caller's list is not changed, and later changes to it
 * are not seen.
 */
package com.evvolio.mobiledealerconnect.common.adapter.receive;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ShippingUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAdapter extends RecyclerView.Adapter {

    /**
     * Used for the brand color lookup and the custom button shape.
     */
    private Context context;
    /**
     * Source of the action button labels.
     */
    private Resources resources;

    /**
     * Callbacks receive the record from the adapter's sorted list, so positions follow the status
     * order rather than the caller's order.
     */
    public interface ReceiveActionListener {

        void onItemSelected(Receive receive);

        void onTrack(Receive receive);

        void onAck(Receive receive);

        void onCancel(Receive receive);
    }


    private List<Receive> receives;

    /**
     * May be null; each dispatch checks it before calling.
     */
    private ReceiveActionListener listener;

    public void setListener(ReceiveActionListener listener) {
        this.listener = listener;
    }

    public ReceiveAdapter(List<Receive> receives, Resources resources, Context context) {
        super();
        this.context = context;
        this.resources = resources;
        // The list must be non-null, since sortByStatus iterates it.
        List<Receive> newReceives = sortByStatus(receives);
        this.receives = newReceives;

    }

    /**
     * Sort received by "NEW" first, "INPROCESS" second,
     * "COMPLETE" third, "BOCANCELLED" fourth, any other status last
     *
     * @param receives
     */
    private List<Receive> sortByStatus(List<Receive> receives) {
        List<Receive> r = new ArrayList<Receive>();
        List<Receive> newReceives = new ArrayList<Receive>();
        List<Receive> inProcess = new ArrayList<Receive>();
        List<Receive> complete = new ArrayList<Receive>();
        List<Receive> cancelled = new ArrayList<Receive>();
        List<Receive> unmatched = new ArrayList<Receive>();

        // Statuses compare exactly and case-sensitively, and a null status matches none, so it
        // lands in unmatched. Order inside each group is kept, so COMPLETE a, NEW b, X c, NEW d
        // yields b, d, a, c.
        for (Receive receive : receives) {
            String status = receive.getStatus();
            if ("NEW".equals(status)) {
                newReceives.add(receive);
            } else if ("INPROCESS".equals(status)) {
                inProcess.add(receive);
            } else if ("COMPLETE".equals(status)) {
                complete.add(receive);
            } else if ("BOCANCELLED".equals(status)) {
                cancelled.add(receive);
            } else {
                unmatched.add(receive);
            }
        }

        r.addAll(newReceives);
        r.addAll(inProcess);
        r.addAll(complete);
        r.addAll(cancelled);
        r.addAll(unmatched);
        return r;
    }

    public ReceiveViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.item_d2d_receive, parent, false);
        final ReceiveViewHolder holder = new ReceiveViewHolder(v);
        // The click reads holder.position when tapped rather than capturing it here, because one
        // holder is rebound to many positions.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(receives.get(holder.position));
                }
            }
        });
        return holder;
    }

    public void bindViewHolder(ReceiveViewHolder holder, int position) {
        int backgroundColor;
        // even rows get a translucent tint of the brand color
        if (position % 2 == 0) {
            backgroundColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih);
            // Alpha 0x26 is 38 of 255, about 15 percent opacity, over the brand color's red, green
            // and blue.
            backgroundColor = Color.argb(0x26, Color.red(backgroundColor), Color.green(backgroundColor),
                    Color.blue(backgroundColor));
            holder.container.setBackgroundColor(backgroundColor);
        } else {
            // Odd rows reset to white so a holder recycled from an even row drops its tint.
            holder.container.setBackgroundResource(AppResources.ColorIds.white);
        }

        // These four views are null-checked because findViewById returns null when the inflated
        // layout has no such id; the other text fields are assumed present.
        if (holder.number != null) {
            holder.number.setText(receives.get(position).getRequestNumber());
        }
        holder.partNumber.setText(receives.get(position).getPartNumber());
        holder.partDescription.setText(receives.get(position).getPartDescription());
        holder.psoNumber.setText(receives.get(position).getPSONumber());
        if (holder.boQuantity != null) {
            holder.boQuantity.setText(receives.get(position).getBOQuantity());
        }
        if (holder.acceptedQuantity != null) {
            holder.acceptedQuantity.setText(receives.get(position).getAcceptedQuantity());
        }
        if (holder.shipQuantity != null) {
            holder.shipQuantity.setText(receives.get(position).getShipQuantity());
        }
        holder.status.setText(receives.get(position).getStatus());
        // Recorded for the row click listener set in inflateViewHolder.
        holder.position = position;

        bindActions(holder, position);
    }

    @Override
    public int getItemCount() {
        if (AppUtils.hasElements(receives)) {
            return receives.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each child view once per inflated row; position is public so the row click can read
     * the last bound position.
     */
    public static class ReceiveViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView number;
        private TextView partNumber;
        private TextView partDescription;
        private TextView psoNumber;
        private TextView boQuantity;
        private TextView acceptedQuantity;
        private TextView shipQuantity;
        private TextView status;
        private Button actionButton;
        public int position;

        public ReceiveViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(AppResources.Id.d2d_item_parent_container);
            number = (TextView) itemView.findViewById(AppResources.Id.d2d_number);
            partNumber = (TextView) itemView.findViewById(AppResources.Id.d2d_part_number);
            partDescription = (TextView) itemView.findViewById(AppResources.Id.d2d_part_description);
            psoNumber = (TextView) itemView.findViewById(AppResources.Id.d2d_pso_number);
            boQuantity = (TextView) itemView.findViewById(AppResources.Id.d2d_bo_quantity);
            acceptedQuantity = (TextView) itemView.findViewById(AppResources.Id.d2d_accepted_quantity);
            shipQuantity = (TextView) itemView.findViewById(AppResources.Id.d2d_ship_quantity);
            status = (TextView) itemView.findViewById(AppResources.Id.d2d_status);
            actionButton = (Button) itemView.findViewById(AppResources.Id.d2d_action);
        }
    }

    /**
     * Only the button's visibility, text and listener are set here; rows without an action, a null
     * or unknown status among them, hide the button, so a recycled row cannot act on its previous
     * request.
     */
    private void bindActions(ReceiveViewHolder holder, int position) {
        // Layouts without an action button skip all status handling.
        if (holder.actionButton != null) {
            Receive receive = receives.get(position);
            String status = receive.getStatus();
            // A null status falls to the last branch, as in the sort.
            if ("NEW".equals(status)) {
                holder.actionButton.setVisibility(View.VISIBLE);
                // NEW rows use the grey drawable, while INPROCESS rows get their background from
                // GUIManager.
                holder.actionButton.setBackgroundResource(AppResources.DrawableRes.d2d_grey_button);
                holder.actionButton.setText(resources.getString(AppResources.StringIds.d2d_action_cancel));
                holder.actionButton.setOnClickListener(cancelClickListener(position));
            } else if ("INPROCESS".equals(status)) {
                // A pickup shipment takes precedence, so such a row offers the acknowledge action
                // even when a quantity was accepted. Otherwise an accepted quantity of "3" shows
                // track, while "0" or null hides the button.
                if (ShippingUtils.hasPickupShipment(receive.getShippingDealers())) {
                    GUIManager.setBackgroundCustomShape(holder.actionButton, context);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(resources.getString(AppResources.StringIds.d2d_action_acknowledge));
                    holder.actionButton.setOnClickListener(ackClickListener(position));
                } else if (receive.getAcceptedQuantity() != null && Integer.parseInt(receive.getAcceptedQuantity()) > 0) {
                    GUIManager.setBackgroundCustomShape(holder.actionButton, context);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(resources.getString(AppResources.StringIds.d2d_action_track));
                    holder.actionButton.setOnClickListener(trackClickListener(position));
                } else {
                    holder.actionButton.setVisibility(View.INVISIBLE);
                }
            } else if ("COMPLETE".equals(status)) {
                // Invisible rather than gone, so the button's space stays reserved and the row
                // layout does not shift.
                holder.actionButton.setVisibility(View.INVISIBLE);
            } else {
                // BOCANCELLED, or a null or unknown status.
                holder.actionButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each bind makes a fresh listener with that bind's position, and the record is fetched from
     * the sorted list only when tapped.
     */
    private View.OnClickListener trackClickListener(int position) {
        return v -> {
            dispatchTrack(position, v);
        };
    }

    private void dispatchTrack(int position, View v) {
        if (listener != null) {
            listener.onTrack(receives.get(position));
        }
    }

    /**
     * Same pattern as trackClickListener, forwarding to onCancel.
     */
    View.OnClickListener cancelClickListener(int position) {
        return v -> {
            dispatchCancel(position, v);
        };
    }

    private void dispatchCancel(int position, View v) {
        if (listener != null) {
            listener.onCancel(receives.get(position));
        }
    }

    private View.OnClickListener ackClickListener(int position) {
        return v -> {
            dispatchAck(position, v);
        };
    }

    private void dispatchAck(int position, View v) {
        if (listener != null) {
            listener.onAck(receives.get(position));
        }
    }

    @Override
    public ReceiveAdapter.ReceiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Both RecyclerView hooks delegate to the typed methods; the cast holds because
     * onCreateViewHolder only ever returns ReceiveViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReceiveAdapter.ReceiveViewHolder) holder, position);
    }
}
