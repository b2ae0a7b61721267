/*
 * Shows a list of dealer requests in a RecyclerView, with one row per request and up to three
 * action buttons. The constructor builds its own list with the requests grouped by status, and
 * every adapter position refers to that list. onCreateViewHolder inflates a row and adds a click
 * handler for the whole row. onBindViewHolder fills the text fields, tints alternate rows, styles
 * the status text and sets which buttons show based on the request's status. Each click is passed
 * to the RequestListener callback that matches the action, but only once setListener has supplied
 * a listener.
 */
package com.evvolio.mobiledealerconnect.common.adapter.receive;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so the holder passed to onBindViewHolder is
 * cast to RequestViewHolder by hand.
 */
public class RequestAdapter extends RecyclerView.Adapter {

    /**
     * Holds the status-ordered list built in the constructor, not the caller's list. Every
     * position that RecyclerView passes, and every position a click handler captures, is an index
     * into this list.
     */
    private List<Request> requests;
    /**
     * Stays null until setListener is called. Every click handler checks it first, so taps before
     * then do nothing.
     */
    private RequestListener listener;

    private Context context;
    private Resources resources;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RequestViewHolder instances.
        bindItem((RequestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        return createRequestViewHolder(parent, viewType);
    }


    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the Request at the clicked position of the sorted list, so the
     * receiver gets the object itself and needs no index.
     */
    public interface RequestListener {
        void onItemSelected(Request request);

        void onCancel(Request request);
        void onBlock(Request request);
        void onUnBlock(Request request);
        void onIgnore(Request request);
        void onAccept(Request request);
        void onLabel(Request request);
        void onCredit(Request request);
    }

    /**
     * The caller's list is not stored. sortByStatus builds a new list, so later changes to the
     * caller's list do not reach this adapter.
     */
    public RequestAdapter(List<Request> requests, Resources resources, Context context) {
        this.context = context;
        this.resources = resources;
        this.requests = sortByStatus(requests);
    }

    /**
     * Each group keeps the input order of its members. For example, [SHIPPED a, NEW b, FULFILLED
     * c, NEW d] becomes [b, d, a, c]. FULFILLED, CANCELLED, BOCANCELLED, any other value and a
     * null status all go to the end. An empty input gives an empty list, and a null input throws
     * from the for-each loop.
     */
    private List<Request> sortByStatus(List<Request> requests) {
        List<Request> sortedRequests = new ArrayList<>();
        // Group the requests by status, in display order.
        List<Request> newRequests = new ArrayList<>();
        List<Request> acceptedRequests = new ArrayList<>();
        List<Request> blockedRequests = new ArrayList<>();
        List<Request> ignoredRequests = new ArrayList<>();
        List<Request> pickupRequest = new ArrayList<>();
        List<Request> shippedRequest = new ArrayList<>();
        List<Request> expiredRequest = new ArrayList<>();
        List<Request> remaining = new ArrayList<>();

        for (Request request : requests) {
            String status = request.getBlastStatus();
            // Calling equals on the constant means a request with a null status drops through to
            // the remaining group instead of throwing.
            if ("NEW".equals(status))
                newRequests.add(request);
            else if ("ACCEPTED".equals(status))
                acceptedRequests.add(request);
            else if ("BLOCKED".equals(status))
                blockedRequests.add(request);
            else if ("IGNORED".equals(status))
                ignoredRequests.add(request);
            else if ("PICKUP".equals(status))
                pickupRequest.add(request);
            else if ("SHIPPED".equals(status))
                shippedRequest.add(request);
            else if ("EXPIRED".equals(status))
                expiredRequest.add(request);
            else
                remaining.add(request);
        }

        sortedRequests.addAll(newRequests);
        sortedRequests.addAll(acceptedRequests);
        sortedRequests.addAll(blockedRequests);
        sortedRequests.addAll(ignoredRequests);
        sortedRequests.addAll(pickupRequest);
        sortedRequests.addAll(shippedRequest);
        sortedRequests.addAll(expiredRequest);
        sortedRequests.addAll(remaining);

        return sortedRequests;
    }

    public RequestViewHolder createRequestViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent
        // is passed so the layout parameters from the XML still apply.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.Layout.item_d2d_request, parent, false);
        final RequestViewHolder holder = new RequestViewHolder(view);
        // The handler is made once per holder and reused across every rebind. It reads
        // holder.position when clicked, so it reports the request the holder was last bound to,
        // not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(requests.get(holder.position));
                }
            }
        });

        return holder;
    }

    public void bindItem(final RequestViewHolder holder, int position) {
        int backGroundColor;
        // Set row background color.
        if (position % 2 == 0) {
            int color = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih);
            //0.15 * 255 = 38.25
            backGroundColor = Color.argb(38, Color.red(color), Color.green(color), Color.blue(color));
        } else {
            backGroundColor = resources.getColor(AppResources.ColorIds.white);
        }
        Request request = requests.get(position);
        holder.container.setBackgroundColor(backGroundColor);
        // Each text view is checked because findViewById returns null when the inflated layout has
        // no view with that id. The container is not checked, so the layout must contain
        // d2d_item_parent_container.
        if (holder.number != null)
            holder.number.setText(request.getRequestNumber() + "");
        if (holder.partNumber != null)
            holder.partNumber.setText(request.getPart().getPartNumber() + "");
        if (holder.partDescription != null)
            holder.partDescription.setText(request.getPartDescription());
        if (holder.requiredQuantity != null)
            holder.requiredQuantity.setText(request.getRequestQuantity());
        if (holder.availableQuantity != null)
            holder.availableQuantity.setText(request.getAvailableQuantity());
        if (holder.requestStatus != null)
            holder.requestStatus.setText(request.getBlastStatus());
        // The status text style depends on the status.
        updateStatusStyle(holder, position);
        updateActionButtons(holder, position);

        // Stored on every bind, so the row click handler created in createRequestViewHolder
        // reports the request now shown in this row.
        holder.position = position;
        if (holder.expiringDate != null) {
            // The expiry time comes from the first shipping dealer only. When the request has no
            // shipping dealers, the field is left as it is.
            if (AppUtils.hasElements(request.getShippingDealers())) {
                String strExpirationDate = ((ShippingDealer) request.getShippingDealers().get(0)).getBlastExpiryDateAndTime();
                holder.expiringDate.setText(strExpirationDate);
            }
        }

    }

    /**
     * Both branches set the typeface and the colour, so a row recycled from a NEW request does not
     * stay bold. A null status takes the else branch.
     */
    private void updateStatusStyle(RequestViewHolder holder, int position) {
        String requestStatus = requests.get(position).getBlastStatus();
        if ("NEW".equals(requestStatus)) {
            // New requests are shown in bold text in the default color.
            holder.requestStatus.setTypeface(null, Typeface.BOLD);
            holder.requestStatus.setTextColor(GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih));
        } else {
            // For all other types text is in normal black font.
            holder.requestStatus.setTypeface(null, Typeface.NORMAL);
            holder.requestStatus.setTextColor(resources.getColor(AppResources.ColorIds.black));
        }
    }

    /**
     * If any of the three buttons is missing from the layout, none of them is touched. Each
     * recognised status sets the visibility of all three buttons, and the click handlers are
     * replaced on every bind with the current position captured.
     */
    private void updateActionButtons(RequestViewHolder holder, int position) {
        if (holder.firstButton == null || holder.secondButton == null || holder.thirdButton == null)
            return;
        String requestStatus = requests.get(position).getBlastStatus();
        // A null status is handled first, because the branches below call equals on the status
        // itself.
        if (requestStatus == null) {
            hideActionButtons(holder);
            return;
        }
        // NEW is the only status that shows all three actions: Ignore, Block and Accept. Accept
        // gets the custom-shaped background used for the main action elsewhere in this method.
        if (requestStatus.equals("NEW")) {
            // Ignore
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.firstButton.setBackgroundResource(AppResources.DrawableRes.d2d_grey_button);
            holder.firstButton.setText(resources.getString(AppResources.StringIds.d2d_action_ignore));
            holder.firstButton.setOnClickListener(createIgnoreListener(position));
            // Block
            holder.secondButton.setVisibility(View.VISIBLE);
            holder.secondButton.setBackgroundResource(AppResources.DrawableRes.selector_button_black);
            holder.secondButton.setText(resources.getString(AppResources.StringIds.d2d_action_block));
            holder.secondButton.setOnClickListener(createBlockListener(position));
            // Accept
            holder.thirdButton.setText(resources.getString(AppResources.StringIds.d2d_action_accept));
            holder.thirdButton.setOnClickListener(createAcceptListener(position));
            GUIManager.setBackgroundCustomShape(holder.thirdButton, context);
            holder.thirdButton.setVisibility(View.VISIBLE);
        } else if (requestStatus.equals("ACCEPTED")) {
            // Cancel
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.firstButton.setText(resources.getString(AppResources.StringIds.d2d_action_cancel));
            holder.firstButton.setOnClickListener(createCancelListener(position));
            holder.firstButton.setBackgroundResource(AppResources.DrawableRes.d2d_grey_button);
            // Label
            holder.secondButton.setText(resources.getString(AppResources.StringIds.d2d_action_label));
            holder.secondButton.setOnClickListener(createLabelListener(position));
            GUIManager.setBackgroundCustomShape(holder.secondButton, context);
            holder.secondButton.setVisibility(View.VISIBLE);

            holder.thirdButton.setVisibility(View.GONE);
        } else if (requestStatus.equals("SHIPPED")) {
            // Credit
            holder.firstButton.setText(resources.getString(AppResources.StringIds.d2d_action_credit));
            holder.firstButton.setOnClickListener(createCreditListener(position));
            GUIManager.setBackgroundCustomShape(holder.firstButton, context);
            holder.firstButton.setVisibility(View.VISIBLE);

            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
        } else if (requestStatus.equals("FULFILLED")) {
            hideActionButtons(holder);
        } else if (requestStatus.equals("BLOCKED")) {
            // Unblock
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.firstButton.setText(resources.getString(AppResources.StringIds.d2d_action_unblock));
            holder.firstButton.setOnClickListener(createUnblockListener(position));
            GUIManager.setBackgroundCustomShape(holder.firstButton, context);

            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
        } else if (requestStatus.equals("BOCANCELLED")) {
            hideActionButtons(holder);
        } else if (requestStatus.equals("PICKUP")) {
            // Cancel
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.firstButton.setText(resources.getString(AppResources.StringIds.d2d_action_cancel));
            holder.firstButton.setOnClickListener(createCancelListener(position));
            holder.firstButton.setBackgroundResource(AppResources.DrawableRes.d2d_grey_button);

            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
        } else if (requestStatus.equals("EXPIRED")) {
            hideActionButtons(holder);
        } else if (requestStatus.equals("CANCELLED")) {
            hideActionButtons(holder);
        } else if (requestStatus.equals("IGNORED")) {
            hideActionButtons(holder);
        }
    }

    /**
     * Used for statuses that have no actions: FULFILLED, BOCANCELLED, EXPIRED, CANCELLED, IGNORED
     * and a null status.
     */
    private void hideActionButtons(RequestViewHolder holder) {
        holder.firstButton.setVisibility(View.GONE);
        holder.secondButton.setVisibility(View.GONE);
        holder.thirdButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts the sorted list, which always holds the same number of requests as the list given
        // to the constructor.
        return requests.size();
    }

    /**
     * This factory and the ones below it each capture the position from the bind that created
     * them. The click looks up the request at that index in the sorted list and calls the single
     * callback that matches, if a listener is set.
     */
    private View.OnClickListener createLabelListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabel(requests.get(position));
                }
            }
        };
    }

    private View.OnClickListener createCreditListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCredit(requests.get(position));
                }
            }
        };
    }

    /**
     * Used for both ACCEPTED and PICKUP rows, so onCancel can receive a request in either status.
     */
    View.OnClickListener createCancelListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel(requests.get(position));
            }
        };
    }

    View.OnClickListener createBlockListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBlock(requests.get(position));
            }
        };
    }


    View.OnClickListener createUnblockListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUnBlock(requests.get(position));
            }
        };
    }

    View.OnClickListener createIgnoreListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onIgnore(requests.get(position));
            }
        };
    }

    /**
     * Accept is only bound for NEW rows, so onAccept is only reached from a request that was NEW
     * when its row was bound.
     */
    View.OnClickListener createAcceptListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAccept(requests.get(position));
            }
        };
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does not repeat the
     * lookups. Any of these fields may be null if the layout lacks the matching id.
     */
    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView number;
        private TextView partNumber;
        private TextView partDescription;
        private TextView expiringDate;
        private TextView requiredQuantity;
        private TextView availableQuantity;
        private TextView requestStatus;

        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;


        /**
         * Written at the end of bindItem and read by the row click handler. It is separate from
         * the position that RecyclerView itself tracks.
         */
        public int position;

        public RequestViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(AppResources.Id.d2d_item_parent_container);
            number = (TextView) itemView.findViewById(AppResources.Id.d2d_number);
            partNumber = (TextView) itemView.findViewById(AppResources.Id.d2d_part_number);
            partDescription = (TextView) itemView.findViewById(AppResources.Id.d2d_part_description);
            expiringDate = (TextView) itemView.findViewById(AppResources.Id.d2d_expiring_date);
            requiredQuantity = (TextView) itemView.findViewById(AppResources.Id.d2d_required_quantity);
            availableQuantity = (TextView) itemView.findViewById(AppResources.Id.d2d_available_quantity);
            requestStatus = (TextView) itemView.findViewById(AppResources.Id.d2d_request_status);
            // action1, action2 and action3 map to the first, second and third buttons, which
            // updateActionButtons fills from left to right according to status.
            firstButton = (Button) itemView.findViewById(AppResources.Id.action1);
            secondButton = (Button) itemView.findViewById(AppResources.Id.action2);
            thirdButton = (Button) itemView.findViewById(AppResources.Id.action3);
        }
    }
}
