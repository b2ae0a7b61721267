package com.evvolio.mobiledealerconnect.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentsFragmentSmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Shared by the quality job tests (31-34): the MDC survey server (base https://mdc.example from the tokens
 * fixture) with one active equipment V1 / SN1 holding one new maintenance report R1 of template T1
 * (two sections, one yes/no question each), its PIP and the template.
 */
final class Quality {

    private Quality() {
    }

    static DealerServer server() throws Exception {
        return Session.server()
                .on("/EquipmentActive", "application/json", Session.fixture("mdc-equipment.json"))
                .on("/PIP", "application/json", Session.fixture("mdc-pip.json"))
                .on("/Template", "application/json", Session.fixture("mdc-template.json"));
    }

    /** Opens the quality dashboard as the drawer entry does and waits for the synchronised pie chart. */
    static DashboardFragment dashboard(MainActivitySmartphone main) {
        main.showInitialQuality(false, true, false, "");
        Await.until(() -> {
            DashboardFragment dashboard = shown(main, DashboardFragment.class);
            return dashboard != null && dashboard.getView() != null
                    && ((PieChart) dashboard.getView().findViewById(R.id.pieChart)).getData() != null;
        });
        return shown(main, DashboardFragment.class);
    }

    /** Taps the dashboard's report button and waits for the equipment list to show the stored equipment. */
    static EquipmentsFragmentSmartphone equipments(MainActivitySmartphone main) {
        ((ViewGroup) dashboard(main).getView().findViewById(R.id.layout_max_length)).getChildAt(0).performClick();
        Await.until(() -> {
            EquipmentsFragmentSmartphone list = shown(main, EquipmentsFragmentSmartphone.class);
            return list != null && list.getView() != null
                    && ((ListView) list.getView().findViewById(R.id.lst_equipments)).getAdapter() != null;
        });
        return shown(main, EquipmentsFragmentSmartphone.class);
    }

    /** The last added fragment of that type, or null. */
    static <T> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }
}
