/*
 * Serializable holder of display text for a survey: title, subtitle and primary, secondary and
 * tertiary text. The three text fields start as empty strings, while title and subtitle start null
 * until set.
 */
package com.evvolio.mobiledealerconnect.common.action;

import java.io.Serializable;

public class SurveyDetails implements Serializable {

    private String primaryText = "";

    public String getPrimaryText() {
        return primaryText;
    }

    private String secondaryText = "";
    private String tertiaryText = "";
    private String subtitle;
    private String title;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }
    /**
     * The parameter is named title but the value is stored as the subtitle.
     */
    public void setSubtitle(String title) {
        this.subtitle = title;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }
    public String getTertiaryText() {
        return tertiaryText;
    }
    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }
}
