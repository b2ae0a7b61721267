/*
 * Describes one section a profile exposes, with its id, display name, optional related application
 * and status, read from XML or from a database row. The status decides whether the section counts
 * as activated. The public constants hold section ids and the enabled status text that the status
 * is compared against.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import org.simpleframework.xml.Element;

public class Section extends AbstractObject {

    private static final long serialVersionUID = 4574715404561085978L;

    @Element(name = "section_id")
    private String sectionId;
    @Element
    private String name;
    @Element(name = "related_application", required = false)
    private String relatedApplication;
    @Element
    private String status;
    /**
     * Carries no Simple annotation, so it is not part of the XML and only gets a value through
     * setUserProfile.
     */
    private Profile userProfile;

    public static String WHOLEGOODS = "wholegoods";
    public static String STATUS_DB_ENABLED = "enabled";
    public static String D2D = "d2d";
    public static String PARTS = "parts";
    public static String ASIST = "asist";
    public static String CPDP = "cpdp";
    public static String DAR = "dar";
    public static String FINANCE = "finance";
    public static String OT1 = "OT1";
    public static String TRACK_AND_TRACE = "trackandtrace";

    public Profile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(Profile userProfile) {
        this.userProfile = userProfile;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelatedApplication() {
        return relatedApplication;
    }

    public void setRelatedApplication(String relatedApplication) {
        this.relatedApplication = relatedApplication;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lets Simple create the object before filling its annotated fields; the annotation only
     * silences the unused warning.
     */
    @SuppressWarnings("unused")
    public Section() {
    }

    /**
     * Reads the four mapped fields from columns qualified with Section, at the cursor's current
     * row; a null cursor leaves them null.
     */
    public Section(Cursor cursor) {
        if (cursor != null) {
            this.setSectionId(CursorUtils.getString(cursor, "Section.sectionID"));
            this.setName(CursorUtils.getString(cursor, "Section.name"));
            this.setRelatedApplication(CursorUtils.getString(cursor, "Section.relatedApplication"));
            this.setStatus(CursorUtils.getString(cursor, "Section.status"));
        }
    }

    /**
     * True when status equals STATUS_DB_ENABLED ignoring case, for example "Enabled" gives true
     * and "disabled" gives false.
     */
    public boolean sectionActivated() {
        return this.status.equalsIgnoreCase(STATUS_DB_ENABLED);
    }

}
