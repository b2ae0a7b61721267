/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. A data payload becomes a
 * local notification through NotificationHelper, using its type and message values and targeting
 * MainActivitySmartphone, while a notification payload is only logged. When the token changes, the
 * new token is registered again with an Azure Notification Hub, but only if a subscription is
 * already active, and the saved notification preferences are sent along with it.
 */
package com.evvolio.mobiledealerconnect.phone.services;

import android.util.Log;

import com.evvolio.mobiledealerconnect.common.manager.AzureNotificationManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.notification.NotificationHelper;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            // data.get returns null for a missing type or message key, and that null is passed to
            // the helper unchanged.
            if (data != null) {
                NotificationHelper.showNotification(getApplicationContext(), data.get("type"), data.get("message"), MainActivitySmartphone.class);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        // The check skips re-registration for users who never subscribed, so a token refresh alone
        // never starts a subscription.
        if (AzureNotificationManager.isSubscribed){
            AzureNotificationManager.registerSubscriptions(token, createNotificationHub(), SettingsManager.getNotificationsPrefs());
        }
    }

    /**
     * A new hub client is built on each call from the fixed hub path and listen connection string,
     * using the application context.
     */
    private NotificationHub createNotificationHub() {
        String notificationHubPath = "YOUR_NOTIFICATION_HUB_NAME";
        String listenAccessSignature = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
        return new NotificationHub(notificationHubPath, listenAccessSignature, getApplicationContext());
    }
}
