/*
 * Checks the first launch: accepting the privacy policy on the splash screen starts LoginActivity
 * and finishes the splash. The LoginActivity built from that intent then shows LoginFragment in
 * main_container.
 */
package com.evvolio.mobiledealerconnect.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void acceptingThePrivacyPolicyLeadsToTheLoginScreen() {
        SplashScreenActivitySmartphone splash = Robolectric.setupActivity(SplashScreenActivitySmartphone.class);
        splash.findViewById(R.id.privacy_policy_button_accept).performClick();
        // Runs the work posted by the click so that the activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records started activities instead of launching them, so the test takes the
        // intent and builds the next screen itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment);
    }
}
