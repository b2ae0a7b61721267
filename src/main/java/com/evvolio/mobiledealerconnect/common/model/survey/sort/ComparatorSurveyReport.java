/*
 * Orders SurveyReport objects by submitted date, oldest first, with an option to reverse the order
 * so the newest come first.
 */
package com.evvolio.mobiledealerconnect.common.model.survey.sort;

import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.Comparator;

public class ComparatorSurveyReport implements Comparator<SurveyReport> {

    public enum EnumSurveyReportField {
        submitted_date;
    }

    private EnumSurveyReportField mReportField;
    private boolean mInverseOrder;

    public ComparatorSurveyReport(boolean inverseOrder, EnumSurveyReportField reportField) {
        this.mInverseOrder = inverseOrder;
        this.mReportField = reportField;
    }

    @Override
    public int compare(SurveyReport lhs, SurveyReport rhs) {
        int order = 0;
        switch (mReportField) {
            case submitted_date:
                order = compareLong(lhs.getSubmittedDate(), rhs.getSubmittedDate());
                break;
            default:
                break;
        }
        // Reversal flips the sign and clamps it to 1 or -1, and leaves 0 alone so reports with
        // equal dates stay tied; for dates 100 and 200 the result goes from -1 to 1.
        if (mInverseOrder) {
            if (order > 0) {
                order = -1;
            } else if (order < 0) {
                order = 1;
            }
        }
        return order;
    }

    /**
     * Boxes both values so that Long.compareTo yields -1, 0 or 1.
     */
    private int compareLong(long l, long r){
        Long lhs = Long.valueOf(l);
        Long rhs = Long.valueOf(r);
        if (lhs != null && rhs != null) {
            return lhs.compareTo(rhs);
        } else {
            return 0;
        }
    }
}
