package com.evvolio.mobiledealerconnect.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentsFragmentSmartphone;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Shared by the quality job tests (31-34): the stand-in's quality services (base https://mdc.example from the
 * users' tokens) give DEALER1 (SAP1001) one equipment V1 / SN1 holding a new maintenance report R1 and a submitted
 * one R2 (form F2) of template T1 (two sections, one yes/no question each), its PIP and product order spec;
 * equipment V9 / SN9 is DEALER2's (SAP1002).
 */
final class Quality {

    private Quality() {
    }

    /** Opens the quality dashboard as the drawer entry does and waits for the synchronised pie chart. */
    static DashboardFragment dashboard(MainActivitySmartphone main) {
        main.showInitialQuality(false, true, false, "");
        // The pie chart gets its data only once synchronisation is done, so data on it marks the
        // dashboard as ready.
        Await.until(() -> {
            DashboardFragment dashboard = shown(main, DashboardFragment.class);
            return dashboard != null && dashboard.getView() != null
                    && ((PieChart) dashboard.getView().findViewById(R.id.pieChart)).getData() != null;
        });
        // The dashboard is looked up again because the lambda's local is not visible here.
        return shown(main, DashboardFragment.class);
    }

    /** Taps the dashboard's report button and waits for the equipment list to show the stored equipment. */
    static EquipmentsFragmentSmartphone equipments(MainActivitySmartphone main) {
        ViewGroup reports = dashboard(main).getView().findViewById(R.id.layout_max_length);
        // Report buttons are added after the dashboard shows, and the first one opens the
        // equipment list.
        Await.until(() -> reports.getChildCount() > 0);
        reports.getChildAt(0).performClick();
        // An adapter on the equipment list marks the stored equipment as loaded.
        Await.until(() -> {
            EquipmentsFragmentSmartphone list = shown(main, EquipmentsFragmentSmartphone.class);
            return list != null && list.getView() != null
                    && ((ListView) list.getView().findViewById(R.id.lst_equipments)).getAdapter() != null;
        });
        return shown(main, EquipmentsFragmentSmartphone.class);
    }

    /** The last added fragment of that type, or null. */
    static <T> T shown(FragmentActivity activity, Class<T> type) {
        // Every fragment is checked and the last match wins, so a later fragment of the same type
        // replaces an earlier one. The result is null if none matches.
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }
}
