/*
 * Holds one user profile as mapped from XML by the Simple framework, adding dealer details,
 * language, location and lists of related profiles, menu items, links, sections, specials and
 * collections to the identity fields inherited from AbstractProfile. The section queries walk the
 * sections list in order and stop at the first section whose id matches without regard to case.
 * One query returns that section's name; the other takes its id from an Android string resource
 * and returns its enabled flag. The private helpers remove sections by exact id, or append
 * sections whose id is not yet present.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Profile extends AbstractProfile {
    private static final long serialVersionUID = -7966870186315763243L;

    /**
     * Elements without required = false must be present in the XML, since Simple fails the read
     * when one is missing; the optional ones further down are simply left null.
     */
    @Element(name = "dealer_brand")
    private String dealerBrand;
    @Element(name = "dealer_name")
    private String dealerName;
    /**
     * 'Y' for a dealer, 'N' for a non-dealer
     */
    @Element
    private Character dealer;
    @Element(name = "dealer_first_name")
    private String dealerFirstName;
    @Element(name = "dealer_last_name")
    private String dealerLastName;
    @Element
    private String language;
    @ElementList(name = "related_profiles")
    private List<RelatedProfile> relatedProfiles;
    @ElementList
    private List<MenuItem> menu;
    @ElementList
    private List<Link> links;
    @ElementList
    private List<Section> sections;
    /**
     * Carries no Simple annotation, so it is neither read from nor written to the XML and only
     * gets a value through setEmail.
     */
    private String email;
    @ElementList(required = false)
    private List<Special> specials;
    @ElementList(required = false)
    private List<Collection> collections;
    @Element(name = "country", required = false)
    private String country;
    @Element(name = "city", required = false)
    private String city;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    /**
     * Maps the stored flag to three states: 'Y' gives true, 'N' gives false, and any other
     * character gives null, so callers must be ready for a null result.
     */
    public Boolean isDealer() {
        if (dealer == 'Y') {
            return true;
        } else if (dealer == 'N') {
            return false;
        } else {
            return null;
        }
    }

    public String getDealerBrand() {
        return dealerBrand;
    }

    public void setDealerBrand(String dealerBrand) {
        this.dealerBrand = dealerBrand;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public Character getDealer() {
        return dealer;
    }

    public void setDealer(Character dealer) {
        this.dealer = dealer;
    }

    public String getDealerFirstName() {
        return dealerFirstName;
    }

    public void setDealerFirstName(String dealerFirstName) {
        this.dealerFirstName = dealerFirstName;
    }

    public String getDealerLastName() {
        return dealerLastName;
    }

    public void setDealerLastName(String dealerLastName) {
        this.dealerLastName = dealerLastName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuItem> menu) {
        this.menu = menu;
    }

    public List<RelatedProfile> getRelatedProfiles() {
        return relatedProfiles;
    }

    public void setRelatedProfiles(List<RelatedProfile> relatedProfiles) {
        this.relatedProfiles = relatedProfiles;
    }

    public List<Section> getSections() {
        return sections;
    }

    private void disableSection(String sectionId) {
        // Removes every section with the given id from this profile
        for (Iterator<Section> it = sections.iterator(); it.hasNext(); ) {
            Section section = it.next();
            if (sectionId.equals(section.getSectionId())) {
                it.remove();
            }
        }
    }

    private void injectSection(Section... sections) {
        // Adds only the sections whose id is not present yet
        List<Section> localSections = new ArrayList<>();
        for (Section section : sections) {
            if (!isSectionAvailable(section)) {
                localSections.add(section);
            }
        }
        this.sections.addAll(localSections);
    }

    /**
     * True when any existing section has the same id as the given one, compared with
     * case-sensitive equals, unlike the lookups further down.
     */
    private boolean isSectionAvailable(Section section) {
        for (Section iSection : sections) {
            if (section.getSectionId().equals(iSection.getSectionId())) {
                return true;
            }
        }
        return false;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    @Override
    public String toString() {
        String str = "";
        str += "\nprofileId: " + super.getProfileId();
        str += "\nuserId: " + super.getUserId();
        str += "\ndealerBrandId: " + super.getDealerBrandId();
        str += "\ndealerBrand: " + dealerBrand;
        str += "\ndealerName: " + dealerName;
        str += "\ndealer: " + dealer;
        str += "\ndealerFirstName: " + dealerFirstName;
        str += "\ndealerLastName: " + dealerLastName;
        str += "\nlanguage: " + language;
        // Links are reported only as a count, while menu, related profiles and sections rely on
        // their elements' own toString output.
        str += "\nlinks: " + links.size();
        str += "\nmenu: " + menu;
        str += "\nrelatedProfiles: " + relatedProfiles;
        str += "\nsections: " + sections;
        return str;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Joins first and last name with one space, so first name "X" and last name "Y" give "X Y"; a
     * null part appears as the text null through string concatenation.
     */
    public String getTechnician() {
        return this.dealerFirstName + " " + this.dealerLastName;
    }


    /**
     * Returns the name of the first non-null section whose id equals sectionId ignoring case, for
     * example "PARTS" matches the id "parts"; returns null when AppUtils.hasElements rejects the
     * list or nothing matches.
     */
    public String getSectionTitleBySectionId(String sectionId) {
        String title = null;
        if (AppUtils.hasElements(this.sections)) {
            boolean found = false;
            int idx = 0;
            // The found flag ends the loop at the first match, so a later section with the same id
            // never replaces the title.
            while (idx < sections.size() && !found) {
                Section currentSection = sections.get(idx);
                if (currentSection != null) {
                    found = currentSection.getSectionId().equalsIgnoreCase(sectionId);
                    if (found) {
                        title = currentSection.getName();
                    }
                }
                idx++;
            }
        }
        return title;
    }

    /**
     * Checks whether the section with the given id is present in this profile and enabled.
     *
     * @param sectionResId string resource holding the section id.
     * @param context      {@link android.content.Context}
     * @return true if the section is found and enabled.
     */
    public boolean isSectionEnabled(int sectionResId, Context context) {
        String stringId = context.getString(sectionResId);
        boolean isSectionEnable = false;
        if (AppUtils.hasElements(this.sections)) {
            boolean iterate = false;
            int idx = 0;
            // The loop ends on the first section whose id matches ignoring case; idx advances only
            // on a miss, so on a match the flag alone stops the loop.
            while (!iterate && idx < sections.size()) {
                Section currentSection = sections.get(idx);
                // Null sections, and sections whose id AppUtils.isNotEmpty rejects, are skipped
                // without comparison.
                if (currentSection != null && AppUtils.isNotEmpty(currentSection.getSectionId())) {
                    iterate = currentSection.getSectionId().equalsIgnoreCase(stringId);
                    if (iterate) {
                        // The result is that section's own status check, so a matching section
                        // whose status is not "enabled" yields false, the same as no match at all.
                        isSectionEnable = currentSection.sectionActivated();
                    } else {
                        idx++;
                    }
                } else {
                    idx++;
                }
            }
        }
        return isSectionEnable;
    }
}
