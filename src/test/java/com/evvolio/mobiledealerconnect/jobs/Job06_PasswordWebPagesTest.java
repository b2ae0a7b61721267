/*
 * Checks that the forgot-password and change-password buttons each replace the login form with a
 * web page fragment loading a portal URL marked isApp=true. It also checks that the page's
 * JavaScript bridge, registered as MdcApp, can close that fragment. The open helper clicks a
 * button, idles the looper, checks that the web fragment is shown and returns the last URL the
 * WebView loaded.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.WebResetPwdFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job06_PasswordWebPagesTest {

    @Test
    public void forgotAndChangePasswordOpenThePortalPagesWhichCloseThemselves() {
        LoginActivity login = Session.loginScreen();
        assertEquals("https://portal.dealer.example/DPLogin/pwd/forgotPassword?isApp=true", open(login, R.id.forgot_pwd));
        WebView web = login.findViewById(R.id.webview);
        ((WebResetPwdFragment.WebActionBridge) shadowOf(web).getJavascriptInterface("MdcApp"))
                .performAction("action_close", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing restores the login form, where the change-password button is clicked next.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment);

        assertEquals("https://portal.dealer.example/DPLogin/changePassword.jsp?isApp=true", open(login, R.id.change_pwd));
    }

    private static String open(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        // Idling runs the fragment transaction queued by the click before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WebResetPwdFragment);
        // The WebView shadow records the requested URL rather than loading a page.
        return shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
