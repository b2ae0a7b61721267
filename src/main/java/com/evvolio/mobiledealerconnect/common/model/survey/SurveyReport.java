/*
 * Models a report attached to a survey, with type code, status code, flags and contact data, built
 * by Jackson from JSON or from a row of "Report."-qualified columns. Static helpers turn a type
 * code into a label through QuestionnaireReportLabelsManager and into a color through GUIManager,
 * and turn a status code into text. The status also drives the active/archived split that
 * isArchived, isActive and isStatusReadOnly share. Equality and hashing rest on the report id
 * alone, so sets and maps treat reports with the same id as one.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.QuestionnaireReportLabelsManager;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyReport implements Serializable {

    private static final long serialVersionUID = 5302625670309121395L;

    /**
     * JSON keys differ from the field names: "id" fills reportID, "form_id" fills formId and
     * "template_id" fills templateID.
     */
    @JsonProperty("id")
    private String reportID;
    @JsonProperty("form_id")
    private String formId;
    @JsonProperty("template_id")
    private String templateID;

    /**
     * Type codes, matched ignoring case in getReportColor but by exact equals in
     * SurveyReportGroupedCount's ordering.
     */
    public static String REPORT_TYPE_DAR = "DAR";
    public static String REPORT_TYPE_DELIVERY = "DLV";
    public static String REPORT_TYPE_MAINTENANCE = "MTN";
    public static String REPORT_TYPE_PDI = "PDI";
    public static String REPORT_TYPE_PREPARATION = "PRP";
    /**
     * Status codes. getActiveArchivedStatus treats 1 and -2 as archived and every other value as
     * active.
     */
    public static int STATUS_LOCALDRAFT = -1;
    public static int STATUS_OFFLINE_SUBMITTED = -2;
    public static int STATUS_NEW = 2;
    public static int STATUS_DRAFT = 0;
    public static int STATUS_SUBMITTED = 1;

    @JsonProperty("type") private String reportType;

    @JsonProperty("submitted_date") private long submittedDate;

    @JsonProperty("status") private int status;

    @JsonProperty("mandatory") private Boolean mandatory;

    @JsonProperty("read_only") private Boolean readOnly;

    /**
     * These boxed values stay null when the JSON leaves them out, which getAutonotification and
     * isStatusReadOnly account for.
     */
    @JsonProperty("visibility_seconds") private Integer visibilitySeconds;

    private String toEquipment;
    private String contactName;
    private String contactPhone;
    private Boolean autonotification;
    /**
     * True for reports made by the no-arg constructor; the Cursor constructor always overwrites
     * it.
     */
    private Boolean canBeShown = true;

    private int position;

    public SurveyReport() {
        super();
    }

    public SurveyReport(Cursor cursor) {
        if (cursor != null) {
            setReportID(CursorUtils.getString(cursor, "Report.id"));
            setFormId(CursorUtils.getString(cursor, "Report.formID"));
            setReportType(CursorUtils.getString(cursor, "Report.reportType"));
            setTemplateID(CursorUtils.getString(cursor, "Report.reportTypeID"));
            // The status column must hold an int; a null or non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            setStatus(Integer.parseInt(CursorUtils.getString(cursor, "Report.status")));
            setToEquipment(CursorUtils.getString(cursor, "Report.equipment"));
            setContactPhone(CursorUtils.getString(cursor, "Report.contactPhone"));
            setContactName(CursorUtils.getString(cursor, "Report.contactName"));
            String strSubmittedDate = CursorUtils.getString(cursor, "Report.submittedDate");
            // A null submitted date becomes 0, which getSubmittedDateString shows as "-".
            setSubmittedDate(Integer.parseInt(strSubmittedDate == null ? "0" : strSubmittedDate));
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or
            // other column value gives false. The same applies to canBeShown below, which thus
            // loses its default of true when its column is null.
            setMandatory(Boolean.parseBoolean(CursorUtils.getString(cursor, "Report.mandatory")));
            setReadOnly(Boolean.parseBoolean(CursorUtils.getString(cursor, "Report.readOnly")));
            setAutonotification(Boolean.parseBoolean(CursorUtils.getString(cursor, "Report.autonotification")));
            setCanBeShown(Boolean.parseBoolean(CursorUtils.getString(cursor, "Report.canBeShown")));
            // Read through CursorUtils.getInteger rather than parsed from a string, so it stays an
            // Integer exactly as returned.
            setVisibilitySeconds(CursorUtils.getInteger(cursor, "Report.visibilitySeconds"));
            String strPosition = CursorUtils.getString(cursor, "Report.position");
            // A null position becomes 0 instead of throwing.
            setPosition(Integer.parseInt(strPosition == null ? "0" : strPosition));
        }
    }

    /**
     * Maps a status code to an English word. An unknown code such as 5 returns null, so callers
     * must check the result.
     */
    public static String getStatusDescription(int status) {
        String res = null;
        if (status == STATUS_DRAFT) {
            res = "draft";
        }else if(status == STATUS_LOCALDRAFT){
            res = "local draft";
        } else if (status == STATUS_NEW) {
            res = "new";
        } else if(status == STATUS_OFFLINE_SUBMITTED){
            res = "offline submitted";
        } else if (status == STATUS_SUBMITTED) {
            res = "submitted";
        }
        return res;
    }

    public static String getReportDescription(String reportType, Context context) {
        return QuestionnaireReportLabelsManager.getInstance(context).getLongNameDescription(reportType);
    }

    public static String getReportShortDescription(String reportType, Context context) {
        return QuestionnaireReportLabelsManager.getInstance(context).getShortNameDescription(reportType);
    }

    /**
     * Starts from the DAR color, so a null or unrecognized type such as "XYZ" still gets one.
     * Matching ignores case, so "mtn" picks the maintenance color.
     */
    public static int getReportColor(String reportType, Context context) {
        int resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_dar_ih);
        if (reportType != null) {
            if (reportType.equalsIgnoreCase(REPORT_TYPE_DAR)) {
                resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_dar_ih);
            } else if (reportType.equalsIgnoreCase(REPORT_TYPE_MAINTENANCE)) {
                resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_maintenance_ih);
            } else if (reportType.equalsIgnoreCase(REPORT_TYPE_PDI)) {
                resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_pdi_ih);
            } else if (reportType.equalsIgnoreCase(REPORT_TYPE_PREPARATION)) {
                resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_preparation_ih);
            } else if (reportType.equalsIgnoreCase(REPORT_TYPE_DELIVERY)) {
                resColor = GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.report_delivery_ih);
            }
        }
        return resColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getReportID() {
        return this.reportID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getToEquipment() {
        return this.toEquipment;
    }

    public void setToEquipment(String toEquipment) {
        this.toEquipment = toEquipment;
    }

    public String getTemplateID() {
        return this.templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getReportType() {
        return this.reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public long getSubmittedDate() {
        return this.submittedDate;
    }

    public void setSubmittedDate(long submittedDate) {
        this.submittedDate = submittedDate;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getAutonotification() {
        // An unset flag counts as true; only an explicit false returns false.
        return autonotification == null || autonotification;
    }

    public void setAutonotification(Boolean autonotification) {
        this.autonotification = autonotification;
    }

    public Boolean getCanBeShown() {
        return canBeShown;
    }

    public void setCanBeShown(Boolean canBeShown) {
        this.canBeShown = canBeShown;
    }

    public Integer getVisibilitySeconds() {
        return visibilitySeconds;
    }

    public void setVisibilitySeconds(Integer visibilitySeconds) {
        this.visibilitySeconds = visibilitySeconds;
    }

    /**
     * submittedDate holds seconds, so it is multiplied by 1000 to give formatDateTime
     * milliseconds; for example 60 becomes 60000. Zero or negative values give "-".
     */
    public String getSubmittedDateString(Context context){
        if(submittedDate > 0){
            return DateUtils.formatDateTime(context, submittedDate * 1000, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        return "-";
    }

    public boolean isArchived() {
        return getActiveArchivedStatus() == Survey.ARCHIVED;
    }

    public boolean isActive(){
        return getActiveArchivedStatus() == Survey.ACTIVE;
    }

    /**
     * Get if report has been submitted or not
     *
     * @return 0 for Active, 1 for Archived
     */
    public int getActiveArchivedStatus() {
        // Starts as active. Only submitted (1) and offline submitted (-2) switch it to archived,
        // so draft, local draft, new and unknown codes all stay active.
        int activeArchivedStatus = Survey.ACTIVE;
        int status = getStatus();

        if (status == SurveyReport.STATUS_OFFLINE_SUBMITTED || status == SurveyReport.STATUS_SUBMITTED) {
            activeArchivedStatus = Survey.ARCHIVED;
        }
        return activeArchivedStatus;
    }

    /**
     * True only when the read-only flag is TRUE and the report is archived; a read-only draft
     * still returns false.
     */
    public Boolean isStatusReadOnly() {
        // A readOnly that was never set, for example when JSON had no "read_only" key, counts as
        // false.
        return Boolean.TRUE.equals(getReadOnly()) && (getActiveArchivedStatus() == Survey.ARCHIVED);
    }

    /**
     * Two reports are equal when their ids are equal or both null; every other field, including
     * status, is ignored.
     */
    @Override
    public boolean equals( final Object o ) {
    	if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final SurveyReport that = ( SurveyReport ) o;
		return reportID != null ? reportID.equals(that.reportID) : that.reportID == null;
	
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, with 0 for a null id, so equal reports always
        // hash alike.
        return reportID != null ? reportID.hashCode() : 0;
    }

}
