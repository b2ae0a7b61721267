/*
 * Checks that a reset-password link sent to the splash activity ends on the login screen with a
 * WebView loading the reset page. The loaded URL must have isApp=true placed before the token.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.phone.activity.SplashScreenActivitySmartphone;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class Job07_ResetPasswordLinkTest {

    @Test
    public void resetPasswordLinkOpensTheResetPageWithItsTokenEncoded() {
        // %26 is an encoded ampersand inside the token value. The expected URL keeps it encoded,
        // so the token is not split into a second query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://portal.dealer.example/DPLogin/pwd/resetPassword?token=ab%26c"))
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivitySmartphone.class);
        // The intent explicitly targets the splash activity; Session.loginScreen starts from it
        // and returns the login screen it leads to.
        LoginActivity login = Session.loginScreen(link);
        // Idling lets the web fragment be added and its URL loaded before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://portal.dealer.example/DPLogin/pwd/resetPassword?isApp=true&token=ab%26c",
                shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
