package com.evvolio.mobiledealerconnect.common.model.survey.sort;

import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.Comparator;

/**
 * Orders Equipment by one date field, breaking ties by serial number, with the whole result
 * flipped when mInverseOrder is set.
 */
public class ComparatorEquipment implements Comparator<Equipment> {

    public enum EquipmentField {
        ship_date, submitted_date, last_modified_date
    }

    private EquipmentField mEquipmentField;
    private boolean mInverseOrder;
    private String mReportType;

    public ComparatorEquipment(boolean inverseOrder, EquipmentField equipmentField, String reportType) {
        this.mInverseOrder = inverseOrder;
        this.mEquipmentField = equipmentField;
        this.mReportType = reportType;
    }

    @Override
    public int compare(Equipment lhs, Equipment rhs) {
        int order = 0;
        switch (mEquipmentField) {
            case last_modified_date:
                // Both last-modified dates must be non-null, since compareTo is called on the left
                // one.
                order = lhs.getLastModifiedDate().compareTo(rhs.getLastModifiedDate());
                order = getOrderBySN(lhs, rhs, order);
                break;
            case ship_date:
                // Sort by remaining visibility first.
                order = getOrderByDaysLeft(lhs, rhs);
                // Then by existing 'ship date'.
                order = order == 0 ? compareLong(lhs.getInvoiceDate(), rhs.getInvoiceDate()) : order;
                // If equal, then by serial number
                order = getOrderBySN(lhs, rhs, order);
                break;
            case submitted_date:
                // When sorting by submitted date:
                // If both have been submitted, then sort by submitted date.
                SurveyReport lhsReport = lhs.getReportSubmittedByReportType(mReportType);
                SurveyReport rhsReport = rhs.getReportSubmittedByReportType(mReportType);

                // If either side has no submitted report, order stays 0 and no serial tie-break
                // runs, so those items compare equal to everything.
                if (lhsReport != null && rhsReport != null) {
                    order = compareLong(lhsReport.getSubmittedDate(), rhsReport.getSubmittedDate());
                    order = getOrderBySN(lhs, rhs, order);
                }
                break;
            default:
                break;
        }
        if (mInverseOrder) {
            // Negation is safe on compareTo results, and it also reverses the serial number
            // tie-break.
            order *= -1;

        }
        return order;
    }

    /**
     * Compares the visibility seconds of the first report of each equipment.
     * Larger values come first; an equipment without a value comes before one with a value.
     *
     * @param lhs {@link Equipment}
     * @param rhs {@link Equipment}
     * @return the comparison result
     */
    private int getOrderByDaysLeft(Equipment lhs, Equipment rhs) {
        int order;
        // compare seconds
        Integer lhsDaysLeft = lhs.getReports().get(0).getVisibilitySeconds();
        Integer rhsDaysLeft = rhs.getReports().get(0).getVisibilitySeconds();

        if (lhsDaysLeft == null && rhsDaysLeft == null) {
            order = 0;
        } else if (lhsDaysLeft != null && rhsDaysLeft != null) {
            // Arguments swapped on purpose: 300 seconds against 100 gives -1, so the larger value
            // sorts first.
            order = rhsDaysLeft.compareTo(lhsDaysLeft);
        } else {
            // A missing value sorts before a present one, matching the method comment.
            order = lhsDaysLeft != null ? 1 : -1;
        }
        return order;
    }

    private int getOrderBySN(Equipment lhs, Equipment rhs, int order) {
        // Serial numbers compare right to left, so ties fall in descending serial order; a null
        // serial on the right throws.
        return order == 0 ? (rhs.getSerialNumber().compareTo(lhs.getSerialNumber())) : order;
    }
    /**
     * Boxing avoids the overflow that subtracting two longs could cause.
     */
    private int compareLong(long l, long r){
        Long lhs = Long.valueOf(l);
        Long rhs = Long.valueOf(r);
        return lhs.compareTo(rhs);
    }
}
