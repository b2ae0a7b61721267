/*
 * Holds another profile the user can switch to, identified by the AbstractProfile fields plus a
 * display text. It is read from XML or from a database row, and it sorts by its display text.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import org.simpleframework.xml.Element;

public class RelatedProfile extends AbstractProfile implements Comparable<RelatedProfile> {
    private static final long serialVersionUID = -4471512298513118598L;

    @Element(name = "display_text")
    private String displayText;
    @Element(required = false)
    private Profile userProfile;

    public RelatedProfile() {

    }

    /**
     * Fills the four identity fields from columns qualified with RelatedProfile, at the row the
     * cursor already points to; userProfile is not set here and stays null.
     */
    public RelatedProfile(Cursor cursor) {
        if(cursor != null){
            setDealerBrandId(CursorUtils.getString(cursor,"RelatedProfile.brandID"));
            setDisplayText(CursorUtils.getString(cursor,"RelatedProfile.displayText"));
            setProfileId(CursorUtils.getString(cursor,"RelatedProfile.profileID"));
            setUserId(CursorUtils.getString(cursor,"RelatedProfile.userID"));
        }
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public Profile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(Profile userProfile) {
        this.userProfile = userProfile;
    }


    @Override
    public String toString() {
        String str = "";
        str += "\ndisplayText: " + displayText;
        str += "\nprofileId: " + getProfileId();
        str += "\ndealerBrandId: " + getDealerBrandId();
        str += "\nuserId: " + getUserId();
        return str;
    }

    @Override
    public int compareTo(RelatedProfile another) {
        // Orders by display text with String.compareTo, so "Alpha" sorts before "Beta"; when
        // either text is null the result is 0 and the two count as equal.
        int compare = 0;
        if(this.displayText != null && another.getDisplayText() != null){
            compare = this.displayText.compareTo(another.getDisplayText());
        }
        return compare;
    }

}
