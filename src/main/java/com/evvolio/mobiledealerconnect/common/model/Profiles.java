/*
 * Wraps a list of profiles plus the id of the current one. Simple reads both from XML, where the
 * profile elements sit inline under the root and current is an attribute. A second constructor
 * builds both from database rows through a Cursor. Iteration hands out the held list's own
 * iterator.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Profiles extends AbstractObject implements Iterable<Profile> {
    private static final long serialVersionUID = -9177362003002389909L;

    @ElementList(inline = true)
    private List<Profile> profiles;
    @Attribute(name = "current")
    private String current;

    public Profiles(){

    }

    /**
     * Reads every remaining row from the cursor's current position, one profile per row, using
     * column names qualified with UserProfile; the cursor is neither reset nor closed here, so the
     * caller positions and closes it.
     */
    public Profiles(Cursor cursor){
        List<Profile> profileList = new LinkedList<>();
        while(cursor.moveToNext()){
            Profile profile = new Profile();
            String profileID = CursorUtils.getString(cursor, "UserProfile.profileID");
            profile.setProfileId(profileID);
            // Only the first row sets current, because later rows find it non-null; an empty
            // cursor leaves current null and profiles an empty list.
            if(getCurrent() == null){
                setCurrent(profileID);
            }
            profile.setUserId(CursorUtils.getString(cursor, "UserProfile.userID"));
            profile.setDealerBrandId(CursorUtils.getString(cursor, "UserProfile.brandId"));
            // Only the first character of the isDealer column is kept, which Profile.isDealer then
            // maps from 'Y' or 'N'.
            profile.setDealer(CursorUtils.getString(cursor, "UserProfile.isDealer").charAt(0));
            profile.setDealerBrand(CursorUtils.getString(cursor, "UserProfile.brand"));
            profile.setDealerFirstName(CursorUtils.getString(cursor, "UserProfile.firstName"));
            profile.setDealerLastName(CursorUtils.getString(cursor, "UserProfile.lastName"));
            profile.setDealerName(CursorUtils.getString(cursor, "UserProfile.dealerName"));
            profile.setLanguage(CursorUtils.getString(cursor, "UserProfile.language"));
            profileList.add(profile);

        }
        this.setProfiles(profileList);
    }
    @Override
    public Iterator<Profile> iterator() {
        // Delegates to the list, so an instance made with the no-argument constructor needs
        // setProfiles before it is iterated.
        return profiles.iterator();
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}
