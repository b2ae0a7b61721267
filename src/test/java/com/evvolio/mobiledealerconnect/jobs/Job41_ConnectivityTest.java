/*
 * Switches the logged-in main screen offline and back online by setting the shadow
 * ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION. Offline, the test
 * expects the no-network icon, a hidden sync button, an error dialog and a Track & Trace tap that
 * opens nothing. Online reverses those checks. After three seconds of looper time it also expects
 * SendQuestionnaireOfflineService to be the first service started since the network returned.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.service.SendQuestionnaireOfflineService;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsSearchFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class Job41_ConnectivityTest {

    /** Sets the network as the system would and sends its connectivity broadcast. */
    private static void network(MainActivitySmartphone main, NetworkInfo active) {
        // A null active network is how the test puts the device offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper lets the app's connectivity receiver react before the caller
        // asserts.
        Settings.idle();
    }

    /** Taps Track & Trace (Parts group, first item) in the drawer. */
    private static void tapTrackAndTrace(MainActivitySmartphone main) {
        ExpandableListView drawer = main.findViewById(R.id.lstDrawerLayoutMenu);
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        // Group 3 child 0 is the Parts group's first item. Its row is built fresh with no view to
        // reuse and clicked directly, so the group does not need to be expanded in the drawer.
        menu.getChildView(3, 0, false, null, drawer).performClick();
        Settings.idle();
    }

    @Test
    public void offlineDisablesSectionsAndOnlineReEnablesThemAndSchedulesTheResend() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            // Keeps the network that login ran on so it can be restored later as the online state.
            NetworkInfo online = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            // ShadowApplication records each startService call, which is how the resend is
            // detected at the end.
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

            network(main, null);
            assertEquals(View.VISIBLE, main.findViewById(R.id.imageview_network_connection_off).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.action_bar_sync).getVisibility());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG") instanceof GenericErrorDialogFragment);
            tapTrackAndTrace(main);
            assertNull(Quality.shown(main, PartsSearchFragment.class));
            // the resend job scheduled at login comes due while offline: it waits for the network
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Dropping the services recorded so far means the later check sees only what starts
            // after the network returns.
            app.clearStartedServices();

            network(main, online);
            assertEquals(View.GONE, main.findViewById(R.id.imageview_network_connection_off).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.action_bar_sync).getVisibility());
            tapTrackAndTrace(main);
            assertNotNull(Quality.shown(main, PartsSearchFragment.class));
            // Advances the main looper's clock so delayed work, such as the waiting resend job,
            // comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedService returns the oldest start recorded since the clear, so the
            // resend must be the first one.
            assertEquals(SendQuestionnaireOfflineService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        }
    }
}
