/*
 * Models a piece of dealer equipment, read either from JSON through the Jackson annotations or
 * from a database cursor row, together with its survey reports, pips and product order specs. The
 * static filters take a list and return a TwoValueHolder whose first value is the unfiltered input
 * and whose second is the subset kept, so a caller always keeps the full list beside the filtered
 * one. Date fields hold seconds since the epoch and become calendars or localized strings after
 * multiplying by 1000. Image paths are built from imgPath plus a color name and a density suffix.
 * Sorting puts the newest ship date first, while equality depends only on the vehicle number.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.evvolio.mobiledealerconnect.common.action.data.TwoValueHolder;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Equipment implements Serializable, Comparable<Equipment>{
    
    private static final long serialVersionUID = 8956255146857322582L;

    /**
     * Color names appended to imgPath to build an image file name; getImageEquipment picks white
     * only for EQUIPMENT_IMAGE_WHITE and gray for any other image type.
     */
    public static final String EQUIPMENT_IMAGE_WHITE = "white" ;
    public static final String EQUIPMENT_IMAGE_GRAY  = "gray"  ;

    /**
     * Seconds since the epoch, like timestamp and the three dates below; the calendar and string
     * getters multiply by 1000 to get milliseconds.
     */
    @JsonProperty("last_modified" )private long lastModified;

    @JsonProperty("vehicle_number")private String vehicleNumber;
    @JsonProperty("serial_number" )private String serialNumber;
    @JsonProperty("model"         )private String model;
    /**
     * Always 0 when the object is built from a cursor.
     */
    @JsonProperty("in_scope"      )private int inScope;
    @JsonProperty("date"          )private long timestamp;

    @JsonProperty("retail_date"         )private long retailDate;
    @JsonProperty("invoice_date"        )private long invoiceDate;
    @JsonProperty("warranty_start_date" )private long startWarrantyDate;

    @JsonProperty("reports"          )private List<SurveyReport    > reports;
    @JsonProperty("product_line"     )private String                   productLine;
    @JsonProperty("order_type"       )private String                   orderType;
    @JsonProperty("image_path"       )private String                   imgPath;
    private List<Pip> pips;
    @JsonProperty("product_order_spec")private List<ProductOrderSpec>  productSpecs;

    @JsonProperty("expected_delivery_date")
    private long expectedDeliveryDate;

    /**
     * Filled from the cursor column Equipment.survey; createEquipmentWithReport does not carry it
     * over.
     */
    private String toSurvey;

    public Equipment(){}

    /**
     * Keeps equipment whose serial number contains the typed text, ignoring case by upper-casing
     * both sides with the default locale, so typing "ab1" matches serial "XAB12". A null serial is
     * treated as an empty string and so never matches a non-empty query. When the query is empty
     * or the list has no elements, the second value is the whole list; when nothing matches, it is
     * null rather than an empty list.
     */
    public static TwoValueHolder<List<Equipment>> filterSerialNumber(List<Equipment> eqs, String typingSerialNumber) {
        TwoValueHolder<List<Equipment>> res = new TwoValueHolder<List<Equipment>>();
        res.setFirst(eqs);

        if (AppUtils.isNotEmpty(typingSerialNumber) && AppUtils.hasElements(eqs)) {
            List<Equipment> result = null;
            typingSerialNumber = typingSerialNumber.toUpperCase(Locale.getDefault());

            for (Equipment equipment : eqs) {
                String hostSerialNumber = "";
                if (AppUtils.isNotEmpty(equipment.getSerialNumber())) {
                    hostSerialNumber = equipment.getSerialNumber().toUpperCase(Locale.getDefault());
                }
                if (hostSerialNumber.contains(typingSerialNumber)) {
                    if (result == null) {
                        result = new ArrayList<Equipment>();
                    }
                    result.add(equipment);
                }
            }
            res.setSecond(result);
        } else {
            res.setSecond(eqs);
        }

        return res;
    }

    /**
     * Keeps equipment with at least one DAR report (type compared ignoring case) in the given
     * status, and -1 turns the filter off so second is the full list. Asking for STATUS_DRAFT also
     * accepts STATUS_LOCALDRAFT. The inner loop stops at the first matching report, so each
     * equipment is added at most once. Every equipment's report list must be non-null, and second
     * is null when nothing matches.
     */
    public static TwoValueHolder<List<Equipment>> filterDarStatus(List<Equipment> eqs, int status) {

        TwoValueHolder<List<Equipment>> res = new TwoValueHolder<List<Equipment>>();
        res.setFirst(eqs);

        if (status != -1 && AppUtils.hasElements(eqs)) {
            List<Equipment> result = null;
            for (Equipment eq : eqs) {
                boolean added = false;
                for (int i = 0; !added && i < eq.getReports().size(); i++) {
                    SurveyReport rpt = eq.getReports().get(i);
                    boolean isDar = rpt.getReportType().equalsIgnoreCase(SurveyReport.REPORT_TYPE_DAR);
                    if (status == SurveyReport.STATUS_DRAFT) {
                        added = isDar
                                && (rpt.getStatus() == SurveyReport.STATUS_DRAFT || rpt.getStatus() == SurveyReport.STATUS_LOCALDRAFT);
                    } else {
                        added = isDar && rpt.getStatus() == status;
                    }

                    if (added) {
                        if (result == null) {
                            result = new ArrayList<Equipment>();
                        }

                        result.add(eq);
                    }
                }
            }

            res.setSecond(result);
        } else {
            res.setSecond(eqs);
        }

        return res;
    }

    /**
     * Keeps equipment whose chosen date is strictly after fordate, converted to seconds to match
     * the stored values: a calendar at 1,700,000,000,000 ms gives 1,700,000,000, and an invoice
     * date equal to that is dropped. pickerMode 1 reads the first report, so every equipment must
     * then have one; any mode other than 0 or 1 compares 0 and keeps nothing for dates after the
     * epoch. A null date or empty list gives the full list as second.
     */
    public static TwoValueHolder<List<Equipment>> filterSinceDate(List<Equipment> eqs, Calendar fordate, int pickerMode) {

        TwoValueHolder<List<Equipment>> res = new TwoValueHolder<List<Equipment>>();
        res.setFirst(eqs);

        if (fordate != null && AppUtils.hasElements(eqs)) {
            List<Equipment> result = null;
            long stamp = fordate.getTimeInMillis() / 1000;

            for (Equipment eq : eqs) {
                boolean ok = false;
                long eqtstamp = 0;
                // 0: invoice date, 1: submitted date of the first report
                if (pickerMode == 0) {
                    eqtstamp = eq.getInvoiceDate();
                } else if (pickerMode == 1) {
                    eqtstamp = eq.getReports().get(0).getSubmittedDate();
                }

                ok = eqtstamp > stamp;
                if (ok) {
                    if (result == null) {
                        result = new ArrayList<Equipment>();
                    }
                    result.add(eq);
                }
            }

            res.setSecond(result);
        } else {
            res.setSecond(eqs);
        }

        return res;
    }


    public static TwoValueHolder<List<Equipment>> filterActiveReport(List<Equipment> eqs) {
        return filterReports(eqs, false);
    }

    public static TwoValueHolder<List<Equipment>> filterArchivedReport(List<Equipment> eqs) {
        return filterReports(eqs, true);
    }

    /**
     * Shared by the active and archived filters: ret true keeps submitted and offline-submitted
     * reports, false keeps draft, local-draft and new ones. Each equipment's report list is
     * replaced through setReports with only the kept reports, so the objects in the input list
     * change too, and equipment left with no reports is dropped. Here second is an empty list when
     * nothing is kept and stays unset when eqs has no elements.
     */
    private static TwoValueHolder<List<Equipment>> filterReports(List<Equipment> eqs, boolean ret) {
        TwoValueHolder<List<Equipment>> res = new TwoValueHolder<List<Equipment>>();
        res.setFirst(eqs);
        if(AppUtils.hasElements(eqs)) {
            List<Equipment> result = new ArrayList<Equipment>();
            for(Equipment eq : eqs) {
                List<SurveyReport> fres = eq.getReports();
                List<SurveyReport> res1 = new ArrayList<SurveyReport>();
                for(int i = 0; i < fres.size(); i++) {
                    SurveyReport rpt = fres.get(i);
                    boolean res2;
                    if(ret)res2 = rpt.getStatus() == SurveyReport.STATUS_SUBMITTED || rpt.getStatus() == SurveyReport.STATUS_OFFLINE_SUBMITTED;
                    else res2 = rpt.getStatus() == SurveyReport.STATUS_DRAFT || rpt.getStatus() == SurveyReport.STATUS_LOCALDRAFT || rpt.getStatus() == SurveyReport.STATUS_NEW;

                    if(res2) {res1.add(rpt);}
                }

                if(AppUtils.hasElements(res1)) {
                    eq.setReports(res1);
                    result.add(eq);
                }
            }
            res.setSecond(result);
        }

        return res;
    }

    /**
     * Builds a copy of source whose only report is rpt, or with no report list when rpt is null.
     * The pips and product spec lists are the very list objects held by source, so a change to one
     * shows in both.
     */
    public static Equipment createEquipmentWithReport(Equipment source, SurveyReport rpt) {
        Equipment equipment = new Equipment();
        if(rpt != null) {
            List<SurveyReport> rl = new ArrayList<SurveyReport>();
            rl.add(rpt);
            equipment.setReports(rl);
        }

        if(source.getPips() != null) {
            List<Pip> pips = source.getPips();
            equipment.setPips(pips);
        }

        if(source.getProductSpecs() != null) {
            List<ProductOrderSpec> ps = source.getProductSpecs();
            equipment.setProductSpecs(ps);
        }

        //Metti anche tutti gli altri campi che servono!!
        equipment.lastModified             = source.getLastModified();
        equipment.vehicleNumber            = source.getVehicleNumber();
        equipment.serialNumber             = source.getSerialNumber();
        equipment.model                    = source.getModel();
        equipment.inScope                  = source.getInScope();
        equipment.timestamp                = source.getTimestamp();
        equipment.productLine              = source.getProductLine();
        equipment.orderType                = source.getOrderType();
        equipment.imgPath                  = source.getImgPath();
        equipment.expectedDeliveryDate     = source.getExpectedDeliveryDate();
        equipment.retailDate               = source.getRetailDate();
        equipment.invoiceDate              = source.getInvoiceDate();
        equipment.startWarrantyDate        = source.getStartWarrantyDate();
        return equipment;
    }

    /**
     * Fills the fields from a query row whose columns carry the Equipment. prefix. A missing
     * numeric column becomes 0 because a null string is replaced with "0" before Long.parseLong,
     * which still throws NumberFormatException on non-numeric text. A null cursor leaves every
     * field at its default.
     */
    public Equipment(Cursor cursor) {
        if(cursor != null) {
            // Equipment
            String lastModifiedStr = CursorUtils.getString(cursor, "Equipment.lastModified");
            if(lastModifiedStr == null) lastModifiedStr = "0";
            this.lastModified              = Long.parseLong(lastModifiedStr)                            ;
            this.vehicleNumber             = CursorUtils.getString(cursor, "Equipment.vehicleNumber")  ;
            this.serialNumber              = CursorUtils.getString(cursor, "Equipment.serialNumber" )  ;
            this.model                     = CursorUtils.getString(cursor, "Equipment.model" )         ;
            this.inScope                   = 0;
            String timestampStr            = CursorUtils.getString(cursor, "Equipment.date")           ;
            if(timestampStr == null) timestampStr = "0";
            this.timestamp                 = Long.parseLong(timestampStr)                               ;

            String retailDateStr           = CursorUtils.getString(cursor, "Equipment.retail_date");            if(retailDateStr           == null) retailDateStr           = "0";
            this.retailDate                = Long.parseLong(retailDateStr)                                ;
            String invoiceDateStr          = CursorUtils.getString(cursor, "Equipment.invoice_date");           if(invoiceDateStr          == null) invoiceDateStr          = "0";
            this.invoiceDate               = Long.parseLong(invoiceDateStr)                               ;
            String warrantyStartDateStr    = CursorUtils.getString(cursor, "Equipment.warranty_start_date");    if(warrantyStartDateStr    == null) warrantyStartDateStr    = "0";
            this.startWarrantyDate         = Long.parseLong(warrantyStartDateStr)                         ;


            // Product_line
            this.productLine               = CursorUtils.getString(cursor, "Equipment.productLineName")            ;
            this.orderType                 = CursorUtils.getString(cursor, "Equipment.orderType")                  ;
            this.toSurvey                  = CursorUtils.getString(cursor, "Equipment.survey")                     ;
            this.imgPath                   = CursorUtils.getString(cursor, "Equipment.image_path")                 ;
            String expectedDelivery       = CursorUtils.getString(cursor, "Equipment.expectedDeliveryDate"); if(expectedDelivery    == null) expectedDelivery   = "0";
            this.expectedDeliveryDate      = Long.parseLong(expectedDelivery)             ;

        }
    }


    private String getImgRetina() {
        return generateImageFullPath(EQUIPMENT_IMAGE_GRAY, true);
    }

    private String getImgStandard() {
        return generateImageFullPath(EQUIPMENT_IMAGE_GRAY, false);
    }

    private String getImgWhiteRetina() {
        return generateImageFullPath(EQUIPMENT_IMAGE_WHITE, true);
    }

    private String getImgWhiteStandard() {
        return generateImageFullPath(EQUIPMENT_IMAGE_WHITE, false);
    }

    /**
     * Uses the standard image at 240 dpi or lower and the 2x image above that; the white variant
     * is chosen only when imageType equals EQUIPMENT_IMAGE_WHITE ignoring case, otherwise gray.
     * Returns null when imgPath is empty, and imageType must not be null.
     */
    public String getImageEquipment(Context context, String imageType){
        String retVal;
        if ((context.getResources().getDisplayMetrics().densityDpi) <= 240) {
            retVal=getImgStandard();
            if (imageType.equalsIgnoreCase(EQUIPMENT_IMAGE_WHITE))
                retVal=getImgWhiteStandard();
        } else {
            retVal=getImgRetina();
            if (imageType.equalsIgnoreCase(EQUIPMENT_IMAGE_WHITE))
                retVal=getImgWhiteRetina();
        }
        return retVal;
    }

    public List<Pip> getPips() {
        return pips;
    }

    public void setPips(List<Pip> pips) {
        this.pips = pips;
    }

    public long getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public List<ProductOrderSpec> getProductSpecs() {
        return productSpecs;
    }

    public void setProductSpecs(List<ProductOrderSpec> productSpecs) {
        this.productSpecs = productSpecs;
    }
    
    public long getRetailDate() {
        return retailDate;
    }
    
    public long getInvoiceDate() {
        return invoiceDate;
    }
    
    public long getStartWarrantyDate() {
        return startWarrantyDate;
    }


    /**
     * Appends the color, an optional 2x and .png to imgPath: "eq/loader a_" with gray and retina
     * gives "eq/loader%20a_gray2x.png". Spaces become %20 in the field itself, so getImgPath
     * returns the encoded path once any image getter has run, and a second call finds no spaces
     * left to replace.
     */
    private String generateImageFullPath(String color, boolean isRetina){
        String fullPath=null;
        if (AppUtils.isNotEmpty(imgPath)) {
            imgPath=imgPath.replaceAll(" ", "%20");
            StringBuilder td = new StringBuilder(imgPath);
            td.append(color);
            if (isRetina)
                td.append("2x");
            td.append(".png");
        fullPath=td.toString();
        }
        return fullPath;
    }

    public String getToSurvey() {
        return toSurvey;
    }

    public void setToSurvey(String toSurvey) {
        this.toSurvey = toSurvey;
    }

    public long getTimestamp() {
      return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastModified() {
        return lastModified;
    }


    public String getVehicleNumber() {
        return vehicleNumber;
    }


    public String getOrderType() {
        return orderType;
    }


    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    public int getInScope() {
        return inScope;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public String getImgPath() {
        return imgPath;
    }

    public String getProductLine() {
        return productLine;
    }


    public List<SurveyReport> getReports() {
        return reports;
    }

    public void setReports(List<SurveyReport> reports) {
        this.reports = reports;
    }

    /**
     * Stored seconds times 1000 give the milliseconds the calendar is built from; the two getters
     * below do the same.
     */
    public GregorianCalendar getLastModifiedDate() {
        return AppUtils.createCalendar(lastModified * 1000);
    }

    public GregorianCalendar getShipDate() {
        return AppUtils.createCalendar(timestamp * 1000);
    }

    public GregorianCalendar getInvoiceDateCalendar() {
        return AppUtils.createCalendar(invoiceDate * 1000);
    }

    /**
     * Sorts by ship date newest first, since the argument is compared against this object, then by
     * serial number ascending; serial numbers must be non-null when ship dates tie.
     */
    @Override
    public int compareTo(@NonNull Equipment another) {
        int res = another.getShipDate().compareTo(getShipDate());
        if(res == 0) {
            res = getSerialNumber().compareTo(another.getSerialNumber());
        }
        return res;
    }

    /**
     * Returns the first report whose ID equals reportID ignoring case, or null when reports is
     * null or empty or nothing matches.
     */
    public SurveyReport getCurrentReport(String vinName, String reportID) {
        SurveyReport result = null;

        if (AppUtils.hasElements(reports)) {
            boolean ok = false;

            for (int i = 0; !ok && i < reports.size(); i++) {
                SurveyReport rpt = reports.get(i);
                ok = rpt.getReportID().equalsIgnoreCase(reportID);
                if (ok) {
                    result = rpt;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first report of the given type, ignoring case, that is submitted or
     * offline-submitted, or null when there is none.
     */
    public SurveyReport getReportSubmittedByReportType(String reportType) {
        SurveyReport result = null;

        if (AppUtils.hasElements(reports)) {
            boolean ok = false;

            for (int i = 0; !ok && i < reports.size(); i++) {
                SurveyReport rpt = reports.get(i);

                int stat = rpt.getStatus();
                ok = rpt.getReportType().equalsIgnoreCase(reportType)
                        && (stat == SurveyReport.STATUS_SUBMITTED || stat == SurveyReport.STATUS_OFFLINE_SUBMITTED);
                if (ok) {
                    result = rpt;
                }
            }
        }
        return result;
    }

    @Override
    public String toString(){
        StringBuilder b = new StringBuilder(String.valueOf(getProductLine()));
        b.append(' ')
         .append(getModel());

        // Adds the status description of the first report whenever a report list is present.
        if(getReports() != null){
            b.append(' ').append(SurveyReport.getStatusDescription(getReports().get(0).getStatus()));
        }

        return b.toString();
    }

    public String getExpectedDeliveryDateString(Context cxt) {
    	return formatDateTime(expectedDeliveryDate,cxt);
    }
    
    public String getShipDateString(Context cxt) {
    	return formatDateTime(timestamp,cxt);
    }
    
    public String getTimestampString(Context cxt) {
    	return formatDateTime(timestamp,cxt);
    }
    
    public String getInvoiceDateString(Context cxt) {
    	return formatDateTime(invoiceDate,cxt);
    }
    
    /**
     * A zero time means unset and gives an empty string. Otherwise seconds become milliseconds,
     * read as UTC and moved to the device's default zone, then formatted as a numeric date with
     * the year.
     */
    private String formatDateTime(long time,Context cxt) {
    	if(time == 0) return "";
    	
        long inSeconds = time * 1000;
        DateTime expDateTime = new DateTime(inSeconds, DateTimeZone.UTC);// time is UTC
        DateTime dt = expDateTime.withZone(DateTimeZone.getDefault());//time is local timezone
        return DateUtils.formatDateTime(cxt, dt.getMillis(), DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Returns true when every report is active.
     */
    public Boolean areAllReportsActive(){
        // Starts true, so a null or empty report list counts as all active; the loop stops at the
        // first inactive report.
        boolean isActive = true;
        if(AppUtils.hasElements(reports)){
            for(int i = 0; i <  reports.size() && isActive; i++){
                isActive = reports.get(i).isActive();
            }
        }
        return isActive;
    }

    /**
     * Counts the archived reports.
     */
    public int getArchivedNumber(){
        // Stays 0 when reports is null or empty.
        int num = 0;
        if(AppUtils.hasElements(reports)){
            for(int i = 0; i <  reports.size(); i++){
                if (reports.get(i).isArchived()) {
                    num++;
                }
            }
        }
        return num;

    }

    /**
     * Two equipments are equal by vehicle number alone, with two null numbers counting as equal;
     * hashCode uses the same field so equal objects share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Equipment equipment = (Equipment) o;

        return vehicleNumber != null ? vehicleNumber.equals(equipment.vehicleNumber) : equipment.vehicleNumber == null;

    }

    @Override
    public int hashCode() {
        return vehicleNumber != null ? vehicleNumber.hashCode() : 0;
    }

}
