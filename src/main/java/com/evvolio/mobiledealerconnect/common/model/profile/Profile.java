/*
 * Parses the um profile element as a list of named, multi-valued attributes and converts it into
 * an ExtendedProfile. getExtendedProfile walks the attributes once, matching each name against
 * fixed keys; single-valued fields take the first value of their attribute, while the values of
 * cnhApplication switch on application flags. Attributes with any other name are skipped.
 */
package com.evvolio.mobiledealerconnect.common.model.profile;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "profile", strict = false)
@Namespace(prefix = "um")
public class Profile 
{

	/**
	 * Inline, so attribute elements sit directly under profile with no wrapping list element.
	 */
	@ElementList(inline = true)
	public List<Attribute> attributes; //NOPMD
	
	public Profile()
	{
		super();
	}

	/**
	 * Builds a new ExtendedProfile on each call; with a null attribute list it returns an object
	 * whose strings are all null and whose flags are all false.
	 */
	public ExtendedProfile getExtendedProfile()
	{
		ExtendedProfile extendedProfile = new ExtendedProfile();
		
		if (attributes != null)
		{
			// Matching is exact and case-sensitive, and a repeated name overwrites the earlier
			// value: two "mail" attributes holding a and then no values leave eMail null, because
			// the second yields null from getFirstValue.
			for (Attribute attribute : attributes)
			{
				// The name is dereferenced directly, so every attribute in the list needs a
				// non-null name.
				if (attribute.name.equals("uid"))
				{
					extendedProfile.uid = getFirstValue(attribute.values);
				}			
				else if (attribute.name.equals("cnhPrimarySAPNumber"))
				{
					extendedProfile.sapCode = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhOwnershipGroupSAPNumber"))
				{
					extendedProfile.ownershipSapCode = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhDealershipNumber"))
				{
					extendedProfile.dealershipNumber = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("telephoneNumber"))
				{
					extendedProfile.telephoneNumber = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("mobile"))
				{
					extendedProfile.mobilePhoneNumber = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cn"))
				{
					extendedProfile.contact = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("givenName"))
				{
					extendedProfile.firstName = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("sn"))
				{
					extendedProfile.lastName = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhDealerName"))
				{
					extendedProfile.dealerName = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("mail"))
				{
					extendedProfile.eMail = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhBrandView"))
				{
					extendedProfile.brand = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhLanguageAsist"))
				{
					extendedProfile.asistLanguage = getFirstValue(attribute.values);
				}	
				else if (attribute.name.equals("preferredLanguage"))
				{
					extendedProfile.preferredLanguage = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("principalName"))
				{
					extendedProfile.principalName = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("cnhCountryView"))
				{
					extendedProfile.country = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("stateOrProvinceName"))
				{
					extendedProfile.provinceOrState = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("localityName"))
				{
					extendedProfile.localityName = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("homeAddress"))
				{
					extendedProfile.homeAddress = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("businessAddress"))
				{
					extendedProfile.businessAddress = getFirstValue(attribute.values);
				}
				else if (attribute.name.equals("postalAddress"))
				{
					extendedProfile.postalAddress = getFirstValue(attribute.values);
				}
				// Enabled applications -- will come as a list of strings
                else if (attribute.name.equals("cnhApplication"))
				{
					// Every listed value is checked, so any combination of flags can be set; a
					// null values list sets no flag.
					for(String s: attribute.values != null ? attribute.values : new ArrayList<String>()){
						// Value matching is case-sensitive, so "thd" sets no flag.
						if("THD".equals(s)){
							extendedProfile.isTHDEnabled = true;
						}
						if("PHD".equals(s)){
							extendedProfile.isPHDEnabled = true;
						}
                        if ("WIT".equals(s)){
                            extendedProfile.isWITEnabled = true;
                        }
					}

				}

			}
		}

		return extendedProfile;
	}

	/**
	 * Returns the first value, or null when AppUtils.isListEmpty reports the list as empty;
	 * further values are dropped, e.g. ["a", "b"] gives "a".
	 */
	private String getFirstValue(ArrayList<String> values)
	{
		if (AppUtils.isListEmpty(values))
		{
			return null;
		}
		else
		{
			return values.get(0);			
		}
	}
}
