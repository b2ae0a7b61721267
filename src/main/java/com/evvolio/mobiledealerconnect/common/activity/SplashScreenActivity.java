package com.evvolio.mobiledealerconnect.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvolio.mobiledealerconnect.common.fragment.privacypolicies.PrivacyPolicyFragment;

/**
 * Start of the app: shows the privacy policy until it is accepted, then launches the next activity.
 */
public abstract class SplashScreenActivity extends AppCompatActivity {

    /**
     * The saved choice is read on every start, so an accepted policy is never shown again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preference file and key that PrivacyPolicyFragment writes on accept.
        boolean privacyAccepted = getSharedPreferences("CNH_pref_privacy_policy_preferences", Context.MODE_PRIVATE)
                .getBoolean("CNH_pref_privacy_accepted", false);
        if (privacyAccepted) {
            launchMainActivity();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PrivacyPolicyFragment.newInstance()).commit();
        }
    }

    /**
     * Starts the activity that follows the splash screen.
     */
    public abstract void launchMainActivity();
}
