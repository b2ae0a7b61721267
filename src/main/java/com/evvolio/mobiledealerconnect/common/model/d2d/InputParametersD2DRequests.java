/*
 * Builds the filter for fetching d2d requests over the last month. The constructor computes a date
 * window ending today and picks either a plain or a status-filtered DashboardFilterVO, which is
 * the only serialized field.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents request data for d2d shipment request(s) fetching.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersD2DRequests {
    @JsonProperty("dashboardFilterVO")
    private DashboardFilterVO dashboardFilterVO;

    public InputParametersD2DRequests() {

    }

    public InputParametersD2DRequests(String dealerCode, String division, String status) {
        Date date = new Date();
        // Both ends of the window are formatted as month-day-year in the device's default time
        // zone.
        String format = "MM-dd-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String endDate = sdf.format(date);

        Calendar cal = Calendar.getInstance();
        // Calendar clamps the day when subtracting a month, so a window ending on the 31st can
        // start on the last day of a shorter month.
        cal.add(Calendar.MONTH, -1);
        Date d = new Date(cal.getTimeInMillis());
        String startDate = sdf.format(d);

        try {
            // An empty or negative status selects the unfiltered base filter. A non-numeric status
            // throws NumberFormatException, which is only printed and leaves dashboardFilterVO
            // null.
            if (AppUtils.isEmpty(status) || (Integer.parseInt(status) < 0)) {
                dashboardFilterVO = new DashboardFilterVO(dealerCode, division, startDate, endDate);
            } else {
                dashboardFilterVO = new DashboardFilterVOStatus(dealerCode, division, status, startDate, endDate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
