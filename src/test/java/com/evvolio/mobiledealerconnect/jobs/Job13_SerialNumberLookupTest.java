/*
 * Checks the serial-number search on the home screen for a user in the NAFTA region. The search
 * button must be visible. A search must post the trimmed serial number and show a list with
 * exactly one row.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.fragment.home.LookupBySerialNumberFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job13_SerialNumberLookupTest {

    @Test
    public void naftaHomeSearchListsTheEquipmentOfASerialNumber() throws Exception {
        try (DealerServer server = Session.server()) {
            LoginActivity login = Session.loginScreen();
            // This dealer is used instead of the default user, so the home screen offers the
            // search mode checked below.
            Session.typeAndLogin(login, "DEALER2", "secret2"); // region NAFTA
            // Session.main returns the main screen opened by this login.
            MainActivitySmartphone main = Session.main(login);

            View searchButton = main.findViewById(R.id.home_search_button_mode);
            assertEquals(View.VISIBLE, searchButton.getVisibility());
            searchButton.performClick();
            ((EditText) main.findViewById(R.id.home_lookup_edit)).setText(" SN9 ");
            main.findViewById(R.id.home_lookup_button).performClick();

            // The wait holds until the lookup fragment is shown, has a view, and its list adapter
            // holds exactly one entry.
            Await.until(() -> Quality.shown(main, LookupBySerialNumberFragment.class) != null
                    && Quality.shown(main, LookupBySerialNumberFragment.class).getView() != null
                    && ((ListView) Quality.shown(main, LookupBySerialNumberFragment.class).getView().findViewById(R.id.lst_lookups)).getAdapter().getCount() == 1);
            // The body sent to the search endpoint is read back and used as the assertion message.
            String sent = server.last("/SearchBySerialNumber").body;
            assertTrue(sent, sent.contains("\"serial_number\":\"SN9\"") && sent.contains("SAP1002"));
        }
    }
}
