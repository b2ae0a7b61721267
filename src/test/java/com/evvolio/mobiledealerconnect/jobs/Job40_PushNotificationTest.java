/*
 * Checks that a push of type "d2d" handled by PushNotificationService posts a notification whose
 * text is the push's message. It also checks that delivering that notification's tap intent to the
 * paused main activity opens D2DFragment, with a request to the tokens path coming first.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.d2d.D2DFragment;
import com.evvolio.mobiledealerconnect.phone.services.PushNotificationService;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class Job40_PushNotificationTest {

    @Test
    public void aD2dPushIsPostedAndItsTapOpensD2d() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            Session.mainController().pause(); // the user pulls down the notification shade
            Intent push = new Intent(main, PushNotificationService.class)
                    .putExtra("from", "hub").putExtra("type", "d2d").putExtra("message", "Request 42 answered");
            // The service controller calls onCreate and then onStartCommand directly, with flags 0
            // and start id 1.
            Robolectric.buildService(PushNotificationService.class, push).create().startCommand(0, 1);

            // Taking index 0 relies on the push being the first notification posted since login.
            Notification posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            assertEquals("Request 42 answered", shadowOf(posted).getContentText().toString());
            // Counting the requests made so far lets the check after the tap look only at the
            // first request sent once the notification is opened.
            int tokenCalls = server.requests.size();
            // Hands the intent that the notification's PendingIntent holds to the existing
            // activity through onNewIntent, then resumes it as a tap would.
            Session.mainController().newIntent(shadowOf(posted.contentIntent).getSavedIntent()).resume();

            Await.until(() -> Quality.shown(main, D2DFragment.class) != null);
            assertEquals("/dp6/dealerweb/rest/tokens", server.requests.get(tokenCalls).path);
        }
    }
}
