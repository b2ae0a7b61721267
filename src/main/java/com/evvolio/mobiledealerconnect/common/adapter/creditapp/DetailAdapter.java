/*
 * Shows a credit application's details as a mixed list of title rows, label-and-value rows and
 * comment rows. The constructor flattens the CreditApplicationDetails into Detail entries.
 * getItemViewType reports each entry's type, and RecyclerView passes that type to
 * onCreateViewHolder to pick the layout and holder. onBindViewHolder then casts the holder back by
 * the same type, so the numbers 0, 1 and 2 must match across all three methods.
 */
package com.evvolio.mobiledealerconnect.common.adapter.creditapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder.CommentViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder.DetailViewHolder;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder.TitleViewHolder;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationDetails;
import com.evvolio.mobiledealerconnect.common.model.creditApp.Detail;

import java.util.List;

/**
 * Sets up the components and adapter for credit application details rows
 */

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Detail> details;

	public DetailAdapter(CreditApplicationDetails details) {
		this.details = Detail.getListByApplication(details);
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 0: // title row
                View titleView = LayoutInflater.from(parent.getContext())
                                               .inflate(AppResources.Layout.item_cas_details_type_title, parent, false);
                return new TitleViewHolder(titleView);
            case 1: // label and value row
                View detailView = LayoutInflater.from(parent.getContext())
                                                .inflate(AppResources.Layout.item_cas_details_type_item, parent, false);
                return new DetailViewHolder(detailView);
            case 2: // comment row
                View commentView = LayoutInflater.from(parent.getContext())
                                                 .inflate(AppResources.Layout.item_cas_details_type_comment, parent, false);
                return new CommentViewHolder(commentView);
            default:
                // Any type other than 0, 1 or 2 ends here, so a new row type needs a case in this
                // switch and in the binding switch.
                throw new IllegalStateException();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Detail detail = details.get(position);
        // Each cast matches the holder created for the same type value in onCreateViewHolder.
        // Title rows and label rows pass label as a string resource id, while a comment row uses
        // only value.
        switch (detail.type) {
            case 0:
                ((TitleViewHolder)holder).bindTitle(detail.label);
                break;
            case 1:
                ((DetailViewHolder)holder).bind(detail.label, detail.value);
                break;
            case 2:
                ((CommentViewHolder)holder).bindComment(detail.value);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return details.get(position).type;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
