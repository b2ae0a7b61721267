/*
 * A serializable pair that links a menu item id to a user profile id through plain accessors.
 */
package com.evvolio.mobiledealerconnect.common.model;

/**
 * Link between a menu item and a user profile.
 * 
 */
public class MenuItemToUserProfile extends AbstractObject {
    /**
     * Shares its serialVersionUID with other link classes; Java compares it per class, so there is
     * no clash.
     */
    private static final long serialVersionUID = 3774057324373586062L;

    private String menuItemID;
    private String userProfileId;

    public String getMenuItemID() {
        return menuItemID;
    }

    public void setMenuItemID(String menuItemID) {
        this.menuItemID = menuItemID;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }
}
