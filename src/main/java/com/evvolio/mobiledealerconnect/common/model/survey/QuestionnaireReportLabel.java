/*
 * Holds the short and long display names for a report type, plus per-language translations of
 * each. The name getters do not return the raw fields. They look for a translation whose language
 * equals AppUtils.iso3Language and fall back to the stored name when no non-empty match exists.
 * Rows read from a cursor carry no translations, so their getters return the stored names.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.manager.QuestionnaireReportLabelsManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireReportLabel {

    @JsonProperty("long_name")
    private String longName;

    @JsonProperty("short_name")
    private String shortName;

    @JsonProperty("type")
    private String reportType;

    @JsonProperty("short_name_translations")
    private List<QuestionnaireReportLabelTranslation> shortNameTranslations;

    @JsonProperty("long_name_translations")
    private List<QuestionnaireReportLabelTranslation> longNameTranslations;

    public QuestionnaireReportLabel() {

    }

    /**
     * Unlike the setter, this returns the translated name when one matches the current language,
     * so a value set through setShortName may not come back unchanged.
     */
    public String getShortName() {
        return getReportName(QuestionnaireReportLabelsManager.SHORT_NAME);
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return getReportName(QuestionnaireReportLabelsManager.LONG_NAME);
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public List<QuestionnaireReportLabelTranslation> getShortNameTranslations() {
        return shortNameTranslations;
    }

    public void setShortNameTranslations(List<QuestionnaireReportLabelTranslation> shortNameTranslations) {
        this.shortNameTranslations = shortNameTranslations;
    }

    public List<QuestionnaireReportLabelTranslation> getLongNameTranslations() {
        return longNameTranslations;
    }

    public void setLongNameTranslations(List<QuestionnaireReportLabelTranslation> longNameTranslations) {
        this.longNameTranslations = longNameTranslations;
    }

    /**
     * Any type other than the two manager constants returns an empty string. An empty translation
     * falls back to the raw name, which may itself be null.
     */
    private String getReportName(int reportNameType) {
        String reportName = "";
        if (reportNameType == QuestionnaireReportLabelsManager.SHORT_NAME) {
            reportName = findNameTranslation(shortNameTranslations);
            reportName = AppUtils.isEmpty(reportName) ? shortName : reportName;
        } else if (reportNameType == QuestionnaireReportLabelsManager.LONG_NAME) {
            reportName = findNameTranslation(longNameTranslations);
            reportName = AppUtils.isEmpty(reportName) ? longName : reportName;
        }
        return reportName;
    }

    /**
     * Returns the translation of the first entry whose language exactly equals the current ISO3
     * code, or an empty string when none does. Each entry's language must be non-null.
     */
    private String findNameTranslation(List<QuestionnaireReportLabelTranslation> translationsList) {
        String reportName = "";

        if (AppUtils.hasElements(translationsList)) {
            boolean isFind = false;
            final String currentLanguage = AppUtils.iso3Language;

            for (int i = 0; !isFind && i < translationsList.size(); ++i) {
                QuestionnaireReportLabelTranslation questionnaireReportLabelTranslation = translationsList.get(i);

                // The assignment inside the condition records the match and also ends the loop at
                // its next check, so later entries with the same language are ignored.
                if (isFind = questionnaireReportLabelTranslation.getLanguage().equals(currentLanguage)) {
                    reportName = questionnaireReportLabelTranslation.getTranslation();
                }
            }
        }

        return reportName;
    }

    /**
     * Constructor from cursor
     */
    public QuestionnaireReportLabel(final Cursor cursor) {
        // The translation lists are not stored in this row and stay null.
        if (cursor != null) {
            setLongName(CursorUtils.getString(cursor, "ReportLabel.long_name"));
            setShortName(CursorUtils.getString(cursor, "ReportLabel.short_name"));
            setReportType(CursorUtils.getString(cursor, "ReportLabel.report_type"));
        }
    }
}
