/*
 * Lists a storage quota per user profile: the profile name with a bold "(%)" suffix, the space
 * text, a read-only seek bar of usage against total device storage in megabytes, a percentage
 * label, and an update button. The list is filled through setQuotas. After a row's bar finishes
 * drawing, its callback copies that row's label and container into shared fields, and placeLabel
 * then positions the label over the bar thumb. The update button works only when progress is above
 * zero, and it forwards the profile name and folder to the QuotaListener.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.UserQuotas;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomSeekBar;

import java.io.File;
import java.util.ArrayList;

public class UserQuotaAdapter extends BaseAdapter {

    // ----------------------------------------------------------------------
    // Private inner class
    // ----------------------------------------------------------------------
    class QuotaViewHolder {

        /**
         * Shows the profile name, with bold applied only to the appended "(%)" part.
         */
        TextView profileNameText;
        TextView spaceText;
        /**
         * A CustomSeekBar that reports when it has drawn its thumb, and is disabled so users
         * cannot drag it.
         */
        CustomSeekBar usageBar;
        Button updateButton;
        /**
         * Container that placeLabel empties and then fills with the percent label at the thumb
         * position.
         */
        RelativeLayout progressContainer;
        TextView percentLabel;
    }

    // ----------------------------------------------------------------------
    // Static member variables
    // ----------------------------------------------------------------------
    private static float ENABLED_ALPHA = 1;
    /**
     * Opacity for the update button when there is no usage to update; ENABLED_ALPHA is the
     * full-opacity counterpart.
     */
    private static float DISABLED_ALPHA = 0.5f;

    // ----------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------
    private Context context;
    /**
     * Starts empty until setQuotas replaces it.
     */
    private ArrayList<UserQuotas> quotas;
    /**
     * May be null, in which case the update button is enabled but no click listener is set here.
     */
    private QuotaListener listener;
    /**
     * The label and its container of the row whose bar last finished drawing, used while the
     * label is placed.
     */
    private RelativeLayout progressContainer;
    /**
     * Copied from a row's holder just before placeLabel reads it.
     */
    private TextView percentLabel;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public UserQuotaAdapter(Context context, QuotaListener listener) {
        super();

        this.context = context;
        quotas = new ArrayList<UserQuotas>();
        this.listener = listener;
    }

    // ----------------------------------------------------------------------
    // Implemented abstract methods
    // ----------------------------------------------------------------------

    @Override
    public int getCount() {
        // Size of the list most recently given to setQuotas.
        return quotas.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuota(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    // ----------------------------------------------------------------------
    // Interface methods
    // ----------------------------------------------------------------------
    public interface QuotaListener {

        /**
         * Receives the profile name and folder of the quota whose update button was tapped.
         */
        void onUpdateRequested(String profile, File folder);

    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------
    public void setQuotas(ArrayList<UserQuotas> quotas) {
        // The list is used as given, not copied, and the view is asked to rebind all rows.
        this.quotas = quotas;
        this.notifyDataSetChanged();
    }

    public UserQuotas getQuota(int position) {
        // A null list yields null rather than throwing.
        if (quotas != null) {
            return quotas.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Resources
        View row = convertView;
        QuotaViewHolder viewHolder;

        // Final so the update button's lambda captures this row's quota.
        final UserQuotas quota = getQuota(position);

        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(AppResources.Layout.item_users_quota, parent, false);

            // Create the first viewHolder
            viewHolder = new QuotaViewHolder();

            // Get references
            viewHolder.spaceText = (TextView) row.findViewById(AppResources.Id.text_user_space_quotas);
            viewHolder.profileNameText = (TextView) row.findViewById(AppResources.Id.text_profile_name);
            viewHolder.usageBar = (CustomSeekBar) row.findViewById(AppResources.Id.seek_progress_user_quotas);
            // Disabled once at inflation, and it stays disabled for recycled rows.
            viewHolder.usageBar.setEnabled(false);
            viewHolder.updateButton = (Button) row.findViewById(AppResources.Id.action_bar_update_button);

            // GUIManager styles the update button only once, when the row is created.
            GUIManager.setBackgroundCustomShape(viewHolder.updateButton, context);
            viewHolder.progressContainer = (RelativeLayout) row.findViewById(AppResources.Id.layout_label_progress);
            viewHolder.percentLabel = (TextView) row.findViewById(AppResources.Id.text_perc_progress);

            // Set holder's tag
            row.setTag(viewHolder);
        } else {
            viewHolder = (QuotaViewHolder) row.getTag();
        }

        String profileLabel = quota.getProfileName();

        // boldCut skips the name and its following space. For "Main" it is 5, and after appending
        // the label is "Main (%)" with length 8, so bold covers indices 5 to 8, which is "(%)".
        int boldCut = profileLabel.length() + 1;
        profileLabel = profileLabel + " (%)";

        // SPANNABLE makes getText return a SpannableString, so the span can be added in place
        // without setting the text again.
        viewHolder.profileNameText.setText(profileLabel, TextView.BufferType.SPANNABLE);
        ((SpannableString) viewHolder.profileNameText.getText()).setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), boldCut, profileLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.spaceText.setText(quota.getSpace());
        // The bar maximum is the device's total storage converted to megabytes, and quota progress
        // is put on the same bar as it is.
        Double maxProgress = StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, StorageUtils.getTotalStorageBytes());
        Double progress = quota.getProgress();

        viewHolder.usageBar.setMax(maxProgress.intValue());
        viewHolder.usageBar.setProgress(progress.intValue());
        // Uses integer arithmetic before floor. With progress 300 and maximum 1000 it gives 30,
        // and the label reads "30.0 %".
        Double percentage = java.lang.Math.floor(progress.intValue() * 100 / maxProgress.intValue());
        viewHolder.percentLabel.setText(percentage + " %");

        final QuotaViewHolder holder = viewHolder;
        // The callback sets the shared fields to this row's container and label before placing,
        // because placeLabel reads only those fields.
        viewHolder.usageBar.setOnSeekBarDrawComplete(thumb -> {
            progressContainer = holder.progressContainer;
            percentLabel = holder.percentLabel;
            onSeekBarDrawn(thumb);
        });

        // Any positive progress enables the button. Zero disables it and removes its listener.
        if (progress > 0) {
            viewHolder.updateButton.setAlpha(ENABLED_ALPHA);
            viewHolder.updateButton.setEnabled(true);

            if (listener != null) {
                viewHolder.updateButton.setOnClickListener(view -> onQuotaUpdate(quota, view));
            }
        } else {
            viewHolder.updateButton.setAlpha(DISABLED_ALPHA);
            viewHolder.updateButton.setOnClickListener(null);
            viewHolder.updateButton.setEnabled(false);
        }

        return row;
    }

    // ----------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------
    private void onSeekBarDrawn(Drawable thumb) {
        // The thumb's left and top bounds are the label's anchor point.
        Rect bounds = thumb.getBounds();
        placeLabel(bounds.left, bounds.top);
    }

    private void onQuotaUpdate(UserQuotas quota, View view) {
        // Requires a non-null listener, which getView ensures by attaching this only when one
        // exists.
        listener.onUpdateRequested(quota.getProfileName(), quota.getFolder());

    }

    private void placeLabel(int xCoordinate, int yCoordinate) {
        // Emptying the container leaves only the percent label in it.
        progressContainer.removeAllViews();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label's top margin follows the thumb's top edge.
        params.topMargin = yCoordinate;

        progressContainer.removeAllViews();
        progressContainer.addView(percentLabel, params);

        // Centres the label on the thumb's left edge. A left of 40 with a 30-pixel label gives 25,
        // and a left of 10 gives -5, which is clamped to 0. params is the object attached to the
        // label, so this margin applies on the next layout pass.
        int leftX = xCoordinate - percentLabel.getMeasuredWidth() / 2;
        params.leftMargin = leftX < 0 ? 0 : leftX;
    }
}
