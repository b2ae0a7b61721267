/*
 * Checks that turning off D2D notifications in settings makes the app register for push again
 * without the d2d channel, while keeping dar. After login both channels must exist. The test then
 * opens notification settings, flips the D2D switch and goes back. It waits for the d2d channel to
 * vanish, then checks that the stored preference is off and that dar remains.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.evvolio.mobiledealerconnect.common.fragment.settings.NotificationManagerFragment;
import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsFragment;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job39_NotificationPreferencesTest {

    @Test
    public void turningD2dOffReRegistersWithoutItsChannel() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            NotificationManager notifications = main.getSystemService(NotificationManager.class);
            // the login registered for push with every channel the profile's sections allow
            Await.until(() -> notifications.getNotificationChannel("d2d") != null);
            assertNotNull(notifications.getNotificationChannel("dar"));

            SettingsFragment settings = Settings.open(main);
            Settings.tap(main, R.id.layoutNotificationSetting);
            assertTrue(Settings.page(settings) instanceof NotificationManagerFragment);
            // A single tap flips the D2D switch from on to off.
            Settings.tap(main, R.id.d2d_notifications_switch);
            // The change is only awaited after the page has been left with back.
            main.onBackPressed();

            // The channel is removed some time after back is pressed, so its absence is awaited.
            Await.until(() -> notifications.getNotificationChannel("d2d") == null);
            assertFalse(SettingsManager.getNotificationsPrefs().get(SettingsManager.EnumKeySettings.notifications_d2d));
            // Only d2d is dropped; the dar channel must still be registered.
            assertNotNull(notifications.getNotificationChannel("dar"));
        }
    }
}
