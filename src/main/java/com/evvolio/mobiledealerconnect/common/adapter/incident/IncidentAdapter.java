/*
 * Shows a list of incidents in a RecyclerView. Every row is inflated from the same layout, and the
 * holder fills it with the incident at that position. The adapter hands each holder the one
 * listener it holds. The list is kept by reference, so it must be changed on the UI thread and
 * followed by a notify call. Call setListener before rows are bound, because the holder treats the
 * listener as non-null.
 */
package com.evvolio.mobiledealerconnect.common.adapter.incident;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.list.incident.holder.IncidentViewHolder;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;

import java.util.List;

/**
 * Adapter implementation for {@link RecyclerView}
 * as related to {@link Incident} data. 
 */
public class IncidentAdapter extends RecyclerView.Adapter<IncidentViewHolder> {

	/**
	 * Tapping a row reports through onItemSelected, and the Accept button on unit-down rows
	 * reports through onAccept.
	 */
	public interface IncidentListener {
        void onItemSelected(Incident incident);

        void onAccept(Incident incident);
	}

    private List<Incident> incidents;
    private IncidentListener listener;

    public IncidentAdapter(List<Incident> incidents) {
        super();
        this.incidents = incidents;
    }

    /**
     * Rows pick up the listener when they are bound, so rows already on screen keep the old one
     * until they are rebound.
     */
    public void setListener(IncidentListener listener) {
        this.listener = listener;
    }

    @Override
    public IncidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ot1, parent, false);
        return new IncidentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(IncidentViewHolder holder, int position) {
        holder.bind(incidents.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return incidents.size();
    }
}
