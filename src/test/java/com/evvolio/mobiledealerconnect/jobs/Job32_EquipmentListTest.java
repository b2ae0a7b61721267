/*
 * Covers the equipment list's fallback to an online search across all locations when a serial
 * number is not in the local list. Both tests log in and use searchAllLocations to filter by a
 * serial the list lacks, then follow one of two server outcomes. A match shows a search dialog
 * whose button posts a takeOwnership request and opens the equipment detail. No match shows an OK
 * dialog whose confirmation posts a no-result notice carrying contact details. Requests are
 * checked by path and body substrings.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentSearchOnlineDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentsFragmentSmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job32_EquipmentListTest {

    /** Filters the list by a serial number it lacks, then searches all locations online. */
    private static void searchAllLocations(EquipmentsFragmentSmartphone list, String serialNumber) {
        View view = list.getView();
        // Tapping the serial icon shows the input, and the search is started through the IME
        // search action, as the keyboard's search key would do it.
        view.findViewById(R.id.img_select_sn).performClick();
        EditText serial = view.findViewById(R.id.text_insert_sn);
        serial.setText(serialNumber);
        serial.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View searchAll = view.findViewById(R.id.btn_search_all_locations);
        // The search-all button is awaited before the click, because it only becomes visible after
        // the local filter has run.
        Await.until(() -> searchAll.getVisibility() == View.VISIBLE);
        searchAll.performClick();
    }

    @Test
    public void anEquipmentFoundOnlineIsTakenOverAndOpened() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            EquipmentsFragmentSmartphone list = Quality.equipments(main);
            // The local list holds a single equipment, so the serials used below miss locally.
            assertEquals(1, ((ListView) list.getView().findViewById(R.id.lst_equipments)).getAdapter().getCount());

            searchAllLocations(list, "SN9");
            Await.until(() -> Quality.shown(main, EquipmentSearchOnlineDialogFragment.class) != null);
            // By the time the dialog shows, a search request carrying the typed serial must have
            // been recorded.
            assertTrue(server.last("/EquipmentSearch").body.contains("\"serial_number\":\"SN9\""));
            Quality.shown(main, EquipmentSearchOnlineDialogFragment.class).getDialog()
                    .findViewById(R.id.button_notify_service_team).performClick();

            Await.until(() -> Quality.shown(main, EquipmentDetailFragment.class) != null);
            // Taking the equipment over posts the same serial number, and the detail opens
            // afterwards.
            assertTrue(server.last("/takeOwnership").body.contains("\"serial_number\":\"SN9\""));
        }
    }

    @Test
    public void noOnlineMatchNotifiesTheServiceTeam() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            searchAllLocations(Quality.equipments(main), "SN7");
            // SN7 finds no online match, so an OK dialog appears instead of the search dialog.
            Await.until(() -> Quality.shown(main, GenericOkDialogFragment.class) != null);
            Quality.shown(main, GenericOkDialogFragment.class).getDialog().findViewById(R.id.btn_ok).performClick();

            // The notice is only sent after the OK tap, so it is awaited rather than read at once.
            Await.until(() -> server.last("/EquipmentSearchNoResult") != null);
            String body = server.last("/EquipmentSearchNoResult").body;
            // Each assertion passes the whole body as its message, so a failure prints what was
            // actually sent.
            assertTrue(body, body.contains("\"serial_number\":\"SN7\""));
            assertTrue(body, body.contains("\"contact_phone\":\"+390000001\""));
            assertTrue(body, body.contains("\"contact_email\":\"dealer1@dealers.example\""));
        }
    }
}
