/*
 * Checks changing the PIN. The stored user's PIN is set to 1234 and the change-PIN page is opened
 * from settings. The old, new and confirmation PINs are then typed one digit per box, and the
 * action bar's update button saves the change. The user's tertiary text is where the test writes
 * the old PIN and reads the saved one.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job37_ChangePinTest {

    /** Types a PIN digit by digit, focusing each box as a tap would (Robolectric tracks the activity's focus apart). */
    private static void type(MainActivitySmartphone main, String pin, int... boxes) {
        // Digit i goes into box i, so a PIN shorter than the number of boxes throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < boxes.length; i++) {
            EditText box = main.findViewById(boxes[i]);
            box.requestFocus();
            // Focus is set before the text changes, so anything reacting to the change sees this
            // box as focused.
            shadowOf(main).setCurrentFocus(box);
            box.setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void changePinAsksTheOldPinAndSavesTheConfirmedNewOne() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            SurveyDetails user = LoginManager.getInstance().getLastActiveUser(main);
            user.setTertiaryText("1234");
            // The user is saved with PIN 1234 before the page opens, so the old PIN typed below
            // matches it.
            LoginManager.getInstance().saveCurrentActiveUser(main, user, true);
            Settings.open(main);
            Settings.tap(main, R.id.layoutChangePinCode);

            type(main, "1234", R.id.editTextOldPin1, R.id.editTextOldPin2, R.id.editTextOldPin3, R.id.editTextOldPin4);
            type(main, "5678", R.id.editTextNewPin1, R.id.editTextNewPin2, R.id.editTextNewPin3, R.id.editTextNewPin4);
            type(main, "5678", R.id.editTextConfirmNewPin1, R.id.editTextConfirmNewPin2, R.id.editTextConfirmNewPin3,
                    R.id.editTextConfirmNewPin4);
            // The update button sits in the action bar's custom view, not in the fragment's
            // layout.
            main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_update_button).performClick();

            // Reading the user back shows the confirmed new PIN was saved.
            assertEquals("5678", LoginManager.getInstance().getLastActiveUser(main).getTertiaryText());
        }
    }
}
