/*
 * Fills each row of a profile-switching list with a profile's display text, plus a check mark
 * shown only on the profile the session marks as current. Rows are recycled through a holder kept
 * in the view tag. Tapping a row passes its profile to the hosting activity, which must implement
 * NavigationView or the cast in the click handler fails.
 */
package com.evvolio.mobiledealerconnect.common.adapter.profile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.ItemListAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;

import java.util.List;

public class ProfileMenuAdapter extends ItemListAdapter<RelatedProfile> {

    /**
     * Same list that is given to the superclass; rows are read from it by position.
     */
    private List<RelatedProfile> receives;
    private Activity activity;

    /**
     * Caches the row's two child views so a recycled row skips the findViewById lookups.
     */
    private static class ProfileGroupHolder {
        TextView label;
        ImageView check;
    }

    public ProfileMenuAdapter(Activity activity, List<RelatedProfile> receives) {
        super(activity, receives);
        this.receives = receives;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileGroupHolder groupHolder = null;
        // check to see if we already have a view to use for this item position
        if (null == convertView) {
            convertView = this.inflater.inflate(AppResources.Layout.item_menu_drawer_switch_profile_group, parent, false);

            groupHolder = new ProfileGroupHolder();
            groupHolder.label = (TextView) convertView.findViewById(AppResources.Id.icon_item_menu_drawer_group_title);
            groupHolder.check = (ImageView) convertView.findViewById(AppResources.Id.img_ico_menu_check);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ProfileGroupHolder) convertView.getTag();
        }

        final RelatedProfile profile = this.receives.get(position);
        // The listener is replaced on every bind, so a recycled row switches to the profile it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationView) ProfileMenuAdapter.this.activity).switchProfile(profile);
            }
        });

        groupHolder.label.setText(profile.getDisplayText());
        // The current profile is read on each bind, so the check moves only when rows are rebound.
        // Ids compare case-insensitively, and INVISIBLE keeps the icon's space so the labels stay
        // aligned.
        String profileId = SessionDataManager.getInstance().getCurrentProfile().getProfileId();
        if (profile.getProfileId().equalsIgnoreCase(profileId)) {
            groupHolder.check.setVisibility(View.VISIBLE);
        } else {
            groupHolder.check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
