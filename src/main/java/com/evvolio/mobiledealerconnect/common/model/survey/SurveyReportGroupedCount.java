/*
 * Pairs a report type with a count read from a grouped query row, and sorts the pairs in the fixed
 * order DAR, maintenance, PDI, preparation, delivery. The Cursor constructor stores the type's
 * index in REPORTS_ORDER, and compareTo compares those indexes. The label and color helpers
 * delegate to SurveyReport.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.Arrays;

public class SurveyReportGroupedCount implements Comparable<SurveyReportGroupedCount>{

    /**
     * Column aliases the grouped query must use, since the Cursor constructor reads the columns by
     * these names.
     */
    public static String DB_PROJECTION_REPORT_TYPE = "report";
    public static String DB_PROJECTION_COUNT = "count";

    private static final String[] REPORTS_ORDER = {
            SurveyReport.REPORT_TYPE_DAR,
            SurveyReport.REPORT_TYPE_MAINTENANCE,
            SurveyReport.REPORT_TYPE_PDI,
            SurveyReport.REPORT_TYPE_PREPARATION,
            SurveyReport.REPORT_TYPE_DELIVERY
    };

    private String reportType;
    private int count;
    private int position;

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportType() {
        return reportType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public SurveyReportGroupedCount() {

    }

    /**
     * Joins the type's long description, ": " and the count, so a count of 3 gives the description
     * followed by ": 3".
     */
    public String getReportCountDescription(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append(SurveyReport.getReportDescription(reportType, context));
        builder.append(": ");
        builder.append(count);
        return builder.toString();
    }

    public int getReportColorValue(Context context){
        return SurveyReport.getReportColor(reportType, context);
    }

    public SurveyReportGroupedCount(Cursor cursor){
        if(cursor != null){
            this.setReportType(CursorUtils.getString(cursor, DB_PROJECTION_REPORT_TYPE));
            String strCount = CursorUtils.getString(cursor, DB_PROJECTION_COUNT);
            this.setCount(Integer.parseInt(strCount == null ? "0" : strCount));
            // indexOf matches by exact, case-sensitive equals: "PDI" gives 2, while "pdi", null or
            // an unknown type gives -1 and so sorts before every known type. Objects built with
            // the no-arg constructor keep position 0 and tie with DAR.
            position = Arrays.asList(REPORTS_ORDER).indexOf(reportType);
        }
    }

	@Override
	public int compareTo(@NonNull SurveyReportGroupedCount reportGroupedCount) {
		if(position < reportGroupedCount.position){
            return -1;
        }else if(position == reportGroupedCount.position){
            return 0;
        }else{
            return 1;
        }
	}
}
