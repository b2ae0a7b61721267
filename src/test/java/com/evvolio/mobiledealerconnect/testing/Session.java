package com.evvolio.mobiledealerconnect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.network.download.CryptedDownloadService;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.activity.SplashScreenActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.home.HomeFragmentSmartphone;

import com.evvolio.mobiledealerconnect.server.DealerServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A logged-in session for job tests.
 * <ul>
 * <li>{@link #server()}: the stand-in server (stubs/server) with its data: user DEALER1 / secret has profile P1
 * (brand caseih_ag, every section_db_* section enabled, one menu item, one link, related profile P2 of DEALER2,
 * whose region is NAFTA), dealership D1001, SAP SAP1001 and the tokens mdc_target https://mdc.example,
 * cpdp_region EMEA, user_id U1001. Override a path with {@code server.on(...)} only for an error path that the
 * data can't produce.</li>
 * <li>{@link #login(DealerServer)}: launcher, privacy policy accepted, LoginActivity, user {@link #USER} /
 * {@link #PASSWORD} typed, login pressed ({@link #loginCreatingPin} also creates a PIN on the way); returns
 * the started MainActivitySmartphone showing home (HomeFragmentSmartphone in R.id.main_container).</li>
 * <li>Parts of it: {@link #loginScreen()} / {@link #loginScreen(Intent)} (launcher up to the LoginActivity),
 * {@link #typeAndLogin}, {@link #main(android.app.Activity)} (waits for an activity to start the main screen,
 * builds it, waits for home; {@link #mainController()} then gives its controller), {@link #next} (waits for a
 * started activity's intent), {@link #pressPin}.</li>
 * </ul>
 */
public final class Session {

    public static final String USER = "DEALER1";
    public static final String PASSWORD = "secret";

    /**
     * Set by each call of main; null until main has run.
     */
    private static ActivityController<MainActivitySmartphone> mainController;

    private Session() {
    }

    public static DealerServer server() throws Exception {
        return new DealerServer();
    }

    /** Runs the launcher and accepts the privacy policy; returns the LoginActivity it starts. */
    public static LoginActivity loginScreen() {
        return loginScreen(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivitySmartphone.class));
    }

    /** Runs the launcher with the given intent (e.g. a deep link), accepting the privacy policy if shown. */
    public static LoginActivity loginScreen(Intent launch) {
        // Built from the given intent, so a deep link's data reaches the splash.
        SplashScreenActivitySmartphone splash = Robolectric.buildActivity(SplashScreenActivitySmartphone.class, launch).setup().get();
        View accept = splash.findViewById(R.id.privacy_policy_button_accept);
        // Null when the shown layout has no accept button; nothing is clicked then.
        if (accept != null) {
            accept.performClick();
        }
        // next waits rather than reading the started intent at once, as the start may come later.
        return Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent next(android.app.Activity from) {
        ShadowActivity shadow = shadowOf(from);
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // first one found is kept here and not polled again. It gives the oldest intent not yet
        // taken, not the latest.
        Await.until(() -> next.updateAndGet(i -> i != null ? i : shadow.getNextStartedActivity()) != null);
        return next.get();
    }

    /** Presses the digits on the PIN pad shown by the activity. */
    public static void pressPin(android.app.Activity activity, String digits) {
        int[] keys = {R.id.pin_number_0, R.id.pin_number_1, R.id.pin_number_2, R.id.pin_number_3, R.id.pin_number_4,
                R.id.pin_number_5, R.id.pin_number_6, R.id.pin_number_7, R.id.pin_number_8, R.id.pin_number_9};
        for (char digit : digits.toCharArray()) {
            // Each char picks its key by code: "42" presses 4 then 2; a non-digit gives an index
            // outside 0 to 9 and throws.
            activity.findViewById(keys[digit - '0']).performClick();
            // Idled after each press, so the pad handles one digit before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types user and password into the login form of the activity and presses login. */
    public static void typeAndLogin(android.app.Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.edittext_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edittext_password)).setText(password);
        // No idle or wait here; callers go on to main, which waits for the start.
        activity.findViewById(R.id.button_login).performClick();
    }

    /** Waits for the activity to start the main activity, builds it and waits for home. */
    public static MainActivitySmartphone main(android.app.Activity from) {
        // Robolectric binds services only to binders a test names: hand it the real download service's.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(from, CryptedDownloadService.class),
                Robolectric.buildService(CryptedDownloadService.class).create().get().onBind(null));
        // Registered before the main activity is built, so any bind it makes finds this binder.
        Intent intent = next(from);
        // Built in steps instead of setup(), so the timer below starts between postCreate and
        // resume.
        mainController = Robolectric.buildActivity(MainActivitySmartphone.class, intent).create().start().postCreate(null);
        // On a device the main screen resumes milliseconds after the login screen starts it; the sandbox's first
        // creation of it can take longer than the app's 3-second background limit, so the hand-over starts here.
        LoginManager.getInstance().startBackgroundTimer();
        mainController.resume().visible();
        MainActivitySmartphone main = mainController.get();
        // Waits, since home can appear after background work rather than within resume.
        Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof HomeFragmentSmartphone);
        return main;
    }

    /** The controller of the main activity last built by {@link #main}, to pause, stop or restart it. */
    public static ActivityController<MainActivitySmartphone> mainController() {
        return mainController;
    }

    public static MainActivitySmartphone login(DealerServer server) {
        LoginActivity login = loginScreen();
        typeAndLogin(login, USER, PASSWORD);
        return main(login);
    }

    /** As {@link #login}, but ticks "save password" first and creates the PIN (entered twice) on the way. */
    public static MainActivitySmartphone loginCreatingPin(DealerServer server, String pin) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.edittext_username)).setText(USER);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
        // Idled after the tick so what the checkbox posts has run before the digits are pressed.
        login.findViewById(R.id.checkbox_savepwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The PIN is entered twice in one run: "1234" presses 12341234.
        pressPin(login, pin + pin);
        login.findViewById(R.id.button_login).performClick();
        return main(login);
    }
}
