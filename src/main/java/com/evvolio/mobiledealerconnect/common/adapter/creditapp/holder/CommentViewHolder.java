/*
 * Holds the single text view of a credit application comment row and shows the comment with its
 * HTML markup rendered as styled text through Html.fromHtml.
 */
package com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

/**
 * Sets up row for credit application details comment
 */

public class CommentViewHolder extends RecyclerView.ViewHolder {
    private final CustomTextView commentView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentView = (CustomTextView)itemView.findViewById(AppResources.Id.cas_comment);
    }

    /**
     * The one-argument Html.fromHtml is deprecated on newer API levels, which this annotation
     * silences.
     */
    @SuppressWarnings("deprecation")
    public void bindComment(String comment) {
        commentView.setText(Html.fromHtml(comment));
    }
}
