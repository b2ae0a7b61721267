package com.evvolio.mobiledealerconnect.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;

/** Shared by the settings job tests (36-39): opening Settings and its rows from the logged-in main screen. */
final class Settings {

    private Settings() {
    }

    /** Taps the action bar's user icon; returns the settings screen it opens. */
    static SettingsFragment open(MainActivitySmartphone main) {
        main.findViewById(R.id.action_bar_user).performClick();
        idle();
        // Unlike Quality.shown, this returns the first SettingsFragment found. Finding none after
        // the tap is a failure.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return (SettingsFragment) fragment;
            }
        }
        throw new AssertionError("settings not shown");
    }

    /** Taps a view of the main screen and lets the screen it opens come up. */
    static void tap(MainActivitySmartphone main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** The child screen Settings shows. */
    static Fragment page(SettingsFragment settings) {
        // This is null while Settings shows no child page.
        return settings.getChildFragmentManager().findFragmentById(R.id.container_body_settings);
    }

    /** Presses OK in the open delete-content dialog. */
    static void confirmDelete(MainActivitySmartphone main) {
        // The dialog is found by the shared tag. If none is open, getView on null throws here.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    static void idle() {
        // Runs only tasks due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
