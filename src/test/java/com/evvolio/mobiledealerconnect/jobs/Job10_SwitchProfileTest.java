/*
 * Checks switching to a related profile from the drawer. After the switch the current profile must
 * be DEALER2. A request to the portal host must ask for profile switching to DEALER2, and the
 * vendor host must get a token login for DEALER2. The last profile fetch must carry the new brand.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job10_SwitchProfileTest {

    @Test
    public void choosingARelatedProfileLogsInAsThatDealerAndReloadsTheMainScreen() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            ExpandableListView drawer = main.findViewById(R.id.lstDrawerLayoutMenu);
            // The header row at position 0 is clicked first. Then the first group view is clicked,
            // and the assertions below show that it selects DEALER2.
            drawer.getAdapter().getView(0, null, drawer).performClick();
            drawer.getExpandableListAdapter().getGroupView(0, false, null, drawer).performClick();

            // Session.main waits until the main screen has reloaded for the new profile.
            Session.main(main);
            assertEquals("DEALER2", SessionDataManager.getInstance().getCurrentProfile().getUserId());
            assertTrue(server.requests.stream().anyMatch(r -> r.host.startsWith("portal.example")
                    && r.body.contains("task=profile_switching&associatedUserID=DEALER2")));
            // This login body carries a token with authWithToken=true and no password, and it must
            // match the expected body exactly.
            assertTrue(server.requests.stream().anyMatch(r -> r.host.startsWith("dealers.vendor.example")
                    && r.body.equals("userID=DEALER2&xml=true&lang=&token=DPTOKEN2&authWithToken=true")));
            // The profile request now ends with the brand id of the switched-to dealer.
            assertTrue(server.last("/single-profile").body.endsWith("&brandid=caseih_ce"));
        }
    }
}
