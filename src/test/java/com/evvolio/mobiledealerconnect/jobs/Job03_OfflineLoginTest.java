/*
 * Checks a login with no network after an online login has left the user's data on the device. The
 * first login goes through the stub server. The active network is then cleared and a fresh login
 * screen is built. A wrong password must raise an error dialog, and the right one must reach the
 * main screen with the stored profile.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class Job03_OfflineLoginTest {

    @Test
    public void offlineLoginChecksTheStoredCredentialsAndOpensHomeFromTheDatabase() throws Exception {
        try (DealerServer server = Session.server()) {
            // The server is closed when this block ends, so every step after it runs without one.
            Session.login(server);
        }
        // Setting the shadow's active network info to null makes the device report no network at
        // all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Session.typeAndLogin(login, Session.USER, "wrong");
        // Running the pending main-looper tasks lets the error dialog be added before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GenericErrorDialogFragment));

        Session.typeAndLogin(login, Session.USER, Session.PASSWORD);
        Session.main(login);
        assertEquals("DEALER1", SessionDataManager.getInstance().getCurrentProfile().getUserId());
    }
}
