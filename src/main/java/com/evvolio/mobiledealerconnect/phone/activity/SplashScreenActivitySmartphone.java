/*
 * Leaves the splash screen for the login screen when AppFlags.enabled is set, otherwise straight
 * for the main screen, passing on the data URI the splash was launched with. A missing target
 * activity is only logged, and the splash finishes in either case.
 */
package com.evvolio.mobiledealerconnect.phone.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.activity.SplashScreenActivity;
import com.evvolio.mobiledealerconnect.common.util.AppFlags;
import com.evvolio.mobiledealerconnect.common.util.Logger;

public class SplashScreenActivitySmartphone extends SplashScreenActivity {

    @Override
    public void launchMainActivity() {
        Uri myUrl = getIntent().getData();
        Intent intent;
        if (AppFlags.enabled) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivitySmartphone.class);
        }
        intent.setData(myUrl);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
        finish();
    }
}
