/*
 * Fills one incident row with these parts: a status label and its colour, a background that
 * alternates between rows, the incident numbers, an optional date, and an Accept button. The bind
 * method drives every step. It runs updateStatus and the background first, then the text fields,
 * and then bindAction. bindAction shows or hides the button based on the order type, the status,
 * the acknowledgement flag and a second date. The layout may leave out some views. The date and
 * order-number views are checked for null, and hasDateField also decides whether the action button
 * is touched at all. Holders are recycled, so each bind replaces the click listeners with ones for
 * the current incident.
 */
package com.evvolio.mobiledealerconnect.common.adapter.list.incident.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.incident.IncidentAdapter;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.OrderTypeEnum;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * RecyclerView.ViewHolder implementation for @{@link Incident} elements.
 */
public class IncidentViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are looked up once in the constructor. dateView and orderNumber are null when the
     * inflated layout does not contain them.
     */
    private CustomTextView incidentNumber, partNumber, psoNumber, orderNumber, dateView, statusView;

    private LinearLayout container;
    private Button actionButton;
    private boolean hasDateField = false;

    /**
     * A field initializer runs after super(itemView) returns, so itemView is already set here. The
     * resolved colour is used for both the tinted background and the active status text.
     */
    private final int accentColor = GUIManager
            .getColorValueFromDefaultColorResId(itemView.getContext(),
                    R.color.defcolor_ih);

    public IncidentViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.ot1_item_parent_container);
        incidentNumber = (CustomTextView) itemView.findViewById(R.id.ot1_incident);
        partNumber = (CustomTextView) itemView.findViewById(R.id.ot1_part_number);
        psoNumber = (CustomTextView) itemView.findViewById(R.id.ot1_pso_number);
        orderNumber = (CustomTextView) itemView.findViewById(R.id.ot1_order_number);
        dateView = (CustomTextView) itemView.findViewById(R.id.ot1_date);
        statusView = (CustomTextView) itemView.findViewById(R.id.ot1_status);
        actionButton = (Button) itemView.findViewById(R.id.ot1_action);
        // Computed once per holder. It gates the date text, the Accept check and hideAction, so a
        // layout without a date view never has its action button changed.
        hasDateField = dateView != null;
    }

    public void bind(Incident incident, @NonNull IncidentAdapter.IncidentListener listener) {
        // The background is worked out from the holder's current adapter position. For example,
        // position 0 is white and position 1 is tinted.
        int backgroundColor = backgroundForPosition(getAdapterPosition());

        updateStatus((incident.getStatus()));
        container.setBackgroundColor(backgroundColor);

        if (hasDateField) {
            dateView.setText(formatDate(incident.getDateCreate()));
        }

        incidentNumber.setText(incident.getIncidentNumber());
        partNumber.setText(incident.getPartNumber());
        psoNumber.setText(incident.getPso());

        if (orderNumber != null) {
            orderNumber.setText(incident.getDealerOrderNumber());
        }

        bindAction(incident, listener);
        // The lambda captures this incident and listener, so a recycled row reports the incident
        // it was bound to most recently.
        itemView.setOnClickListener(v -> notifySelected(listener, incident, v));
    }

    private static void notifySelected(IncidentAdapter.IncidentListener listener, Incident incident, View view) {
        listener.onItemSelected(incident);
    }

    private void bindAction(Incident incident, @NonNull IncidentAdapter.IncidentListener listener) {
        // An order type that does not map to any enum value gives null and hides the action, as
        // does any type other than UNIT_DOWN.
        OrderTypeEnum orderTypeEnum = OrderTypeEnum.getOrderTypeByValue(incident.getOrderType());
        if (orderTypeEnum != null) {
            switch (orderTypeEnum) {
                case UNIT_DOWN:
                    bindUnitDownAction(incident, listener);
                    break;
                default:
                    hideAction();
                    break;
            }
        } else {
            hideAction();
        }
    }

    /**
     * Odd positions get the accent colour at alpha 10 of 255, which is about 4% opacity. Even
     * positions are plain white. For example, position 3 gives 3 % 2 = 1, so that row is tinted.
     */
    private int backgroundForPosition(int position) {
        return position % 2 != 0
                ? Color.argb(10, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor))
                : ContextCompat.getColor(itemView.getContext(), R.color.white);
    }

    /**
     * Status codes map as follows: 0 is active in the accent colour, 1 is resolved, 2 is cancelled
     * and 3 is reopened, all three in black with a normal typeface. Any other code makes the label
     * INVISIBLE, so it keeps its space in the layout. Case 0 does not set a typeface, so it keeps
     * whatever the view already has.
     */
    private void updateStatus(int status) {
        int black = ContextCompat.getColor(itemView.getContext(), R.color.black);
        switch (status) {
            case 0:
                statusView.setText(R.string.ot1_status_active);
                statusView.setTextColor(accentColor);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusView.setTypeface(null, Typeface.NORMAL);
                statusView.setText(R.string.ot1_status_cancelled);
                statusView.setTextColor(black);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 3:
                statusView.setTypeface(null, Typeface.NORMAL);
                statusView.setText(R.string.ot1_status_reopened);
                statusView.setTextColor(black);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusView.setTypeface(null, Typeface.NORMAL);
                statusView.setText(R.string.ot1_status_resolved);
                statusView.setTextColor(black);
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                statusView.setVisibility(View.INVISIBLE);
        }
    }

    // ************************************************** UNIT DOWN ORDERS ****************************************************************************

    private void bindUnitDownAction(Incident incident, @NonNull IncidentAdapter.IncidentListener listener) {
        // Only active (0) and reopened (3) incidents can offer Accept. Every other status hides
        // the button.
        if (incident.getStatus() == 0
                || 3 == incident.getStatus()) {
            bindAcceptAction(incident, listener);
        } else {
            hideAction();
        }
    }

    private void bindAcceptAction(Incident incident, @NonNull IncidentAdapter.IncidentListener listener) {
        // Accept is offered only when the dealer has not yet agreed to the direct-ship fees and
        // getDateToLebanon is not empty. When the layout has no date view, this method changes
        // nothing.
        boolean orderAcknowledged = incident.isDealerAgreesToDirectShipFees();
        if (hasDateField) {
            if (!orderAcknowledged && !AppUtils.isEmpty(incident.getDateToLebanon())) {
                showAcceptButton(incident, listener);
            } else {
                hideAction();
            }
        }
    }

    private void showAcceptButton(Incident incident, @NonNull IncidentAdapter.IncidentListener listener) {
        actionButton.setText(R.string.ot1_action_accept);
        // The click listener is replaced on each bind, so a recycled button accepts the incident
        // bound to it now.
        actionButton.setOnClickListener(v -> notifyAccepted(listener, incident, v));
        GUIManager.setBackgroundCustomShape(actionButton, actionButton.getContext());
        actionButton.setVisibility(View.VISIBLE);
    }

    private static void notifyAccepted(IncidentAdapter.IncidentListener listener, Incident incident, View view) {
        listener.onAccept(incident);
    }

    private void hideAction() {
        if (hasDateField) {
            // GONE also removes the button's space from the row. This is skipped when there is no
            // date view.
            actionButton.setVisibility(View.GONE);
        }
    }

    private String formatDate(Date created) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared. The
        // output is month/day/four-digit year, using the default locale.
        SimpleDateFormat dtFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        return dtFormat.format(created);
    }
}
