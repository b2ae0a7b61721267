/*
 * Flat, serializable view of a user profile filled by Profile.getExtendedProfile; each string
 * field stays null when its matching attribute is absent or has no values.
 */
package com.evvolio.mobiledealerconnect.common.model.profile;

import java.io.Serializable;

public class ExtendedProfile implements Serializable
{
	public String firstName;
	public String lastName;
	public String contact;
	public String eMail;
	public String telephoneNumber;
	public String mobilePhoneNumber;
	public String sapCode;
	public String ownershipSapCode;
	public String dealershipNumber;
	public String uid;
	public String brand;
	public String asistLanguage;
	public String preferredLanguage;
	public String principalName;
	public String country;
	public String provinceOrState;
	public String dealerName;
	public String localityName;
	public String homeAddress;
	public String businessAddress;
	public String postalAddress;
    /**
     * The three application flags start false; Profile sets them to true from values of the
     * cnhApplication attribute.
     */
    public boolean isTHDEnabled = false;
    public boolean isPHDEnabled = false;
    public boolean isWITEnabled = false;

}
