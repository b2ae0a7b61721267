/*
 * Checks that ticking save-password on the login screen switches to PIN creation. Entering the PIN
 * twice must store it and return to the login form with the password still filled in. No server is
 * started in this test.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.fragment.login.CreatePinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job04_CreatePinTest {

    @Test
    public void tickingSavePasswordCreatesAPinEnteredTwice() {
        LoginActivity login = Session.loginScreen();
        ((EditText) login.findViewById(R.id.edittext_username)).setText(Session.USER);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(Session.PASSWORD);
        // Both fields are filled before the click so the test can later prove that the password
        // survives the PIN step.
        login.findViewById(R.id.checkbox_savepwd).performClick();
        // Idling runs the transaction queued by the click, so the container already holds the new
        // fragment when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof CreatePinFragment);

        // "12341234" is the four-digit PIN 1234 pressed twice, once to choose it and once to
        // confirm it.
        Session.pressPin(login, "12341234");
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment);
        assertEquals(Session.PASSWORD, ((EditText) login.findViewById(R.id.edittext_password)).getText().toString());
        // The last active user's tertiary text holds the stored PIN.
        assertEquals("1234", LoginManager.getInstance().getLastActiveUser(login).getTertiaryText());
        // Saving the PIN also leaves the user's settings marked visible.
        assertTrue(LoginManager.getInstance().getUserSettings(login, Session.USER).getVisible());
    }
}
