/*
 * Checks that opening the quality dashboard after login makes the app request active equipment,
 * PIP and template data from the server, and then draw its reports. The requests are checked by
 * body content. The drawn result is checked through the pie chart's total and the child count of
 * the max-length layout.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job31_QualityDashboardTest {

    @Test
    public void dashboardSynchronisesTheActiveEquipmentAndChartsItsReports() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            DashboardFragment dashboard = Quality.dashboard(main);

            // The active-equipment request carries the logged-in dealer's SAP code.
            assertTrue(server.last("/EquipmentActive").body.contains("\"sap_code\":\"SAP1001\""));
            assertTrue(server.last("/PIP").body.contains("SN1"));
            assertTrue(server.last("/Template").body.contains("T1"));
            PieChart pie = dashboard.getView().findViewById(R.id.pieChart);
            // The chart's values must sum to exactly 1, compared with zero tolerance.
            assertEquals(1f, pie.getData().getYValueSum(), 0f);
            // Exactly one row is expected in the max-length layout.
            assertEquals(1, ((ViewGroup) dashboard.getView().findViewById(R.id.layout_max_length)).getChildCount());
        }
    }
}
