/*
 * Holds the profile, user and dealer brand identifiers shared by profile records. The class has
 * package access, so only classes in this package can extend it.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.simpleframework.xml.Element;

/**
 * Base class for profile objects
 * 
 */
class AbstractProfile extends AbstractObject {
    private static final long serialVersionUID = -6374885683293173950L;
    /**
     * None of these three elements sets required = false, so Simple XML rejects a profile document
     * that lacks any of them.
     */
    @Element(name = "profile_id")
    private String profileId;
    @Element(name = "user_id")
    private String userId;
    @Element(name = "dealer_brand_id")
    private String dealerBrandId;

    public String getProfileId() {
        return profileId;
    }

    public String getUserId() {
        return userId;
    }
    public String getDealerBrandId() {
        return dealerBrandId;
    }
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setDealerBrandId(String dealerBrandId) {
        this.dealerBrandId = dealerBrandId;
    }

}
