/*
 * Checks logout from the drawer header after a login that created a PIN. The click must start the
 * login activity and finish the main screen. It must send exactly one more logout request and
 * clear the stored last user.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job09_LogoutTest {

    @Test
    public void logoutSendsTheLogoutRequestClearsTheStoredUserAndShowsTheLogin() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.loginCreatingPin(server, "1234");
            // Logout requests already recorded are counted first, so the later check needs exactly
            // one more whatever the login sent.
            long before = server.requests.stream().filter(r -> r.path.endsWith("/pkmslogout")).count();
            ExpandableListView drawer = main.findViewById(R.id.lstDrawerLayoutMenu);
            // The drawer header row is built through the adapter at position 0, and the logout
            // button inside it is clicked directly.
            drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.button_logout_item_menu_drawer_header).performClick();

            assertEquals(LoginActivity.class.getName(), Session.next(main).getComponent().getClassName());
            assertEquals(before + 1, server.requests.stream().filter(r -> r.path.endsWith("/pkmslogout")).count());
            // Empty primary and tertiary texts mean that both the last user's name and the stored
            // PIN are cleared.
            assertEquals("", LoginManager.getInstance().getLastActiveUser(main).getPrimaryText());
            assertEquals("", LoginManager.getInstance().getLastActiveUser(main).getTertiaryText());
            assertTrue(main.isFinishing());
        }
    }
}
