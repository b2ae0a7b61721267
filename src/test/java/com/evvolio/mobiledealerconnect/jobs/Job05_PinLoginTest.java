/*
 * Checks PIN login after a login that created PIN 1234. A fresh login screen must open on the PIN
 * pad, and the right PIN must log in by sending the saved password. Five wrong PINs in a row must
 * return the user to the password form.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginPinFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job05_PinLoginTest {

    @Test
    public void theRightPinLogsInWithTheStoredPasswordAndFiveWrongOnesFallBackToThePassword() throws Exception {
        try (DealerServer server = Session.server()) {
            Session.loginCreatingPin(server, "1234");
            LoginActivity login = Session.loginScreen();
            // Because a PIN is stored, the login screen opens on the PIN fragment and not on the
            // password form.
            assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginPinFragment);
            Session.pressPin(login, "1234");
            Session.main(login);
            // The exact form body proves that the saved password was sent, not the PIN.
            assertTrue(server.last("/DPLogin/Login.do").body.contains("userID=DEALER1&xml=true&lang=&password=secret"));

            LoginActivity again = Session.loginScreen();
            for (int i = 0; i < 5; i++) {
                Session.pressPin(again, "9999");
                // The main looper is advanced one second after each wrong entry, so delayed
                // handling of that failure runs before the next entry.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // After the fifth wrong PIN the container holds the password form again.
            assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment);
        }
    }
}
