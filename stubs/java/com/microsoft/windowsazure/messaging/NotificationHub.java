// Stand-in for Azure Notification Hubs' NotificationHub: no hub is reached, nothing is registered or sent.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

public class NotificationHub {

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
    }

    public void registerTemplate(String pnsHandle, String templateName, String template, String... tags) {
    }

    public void unregisterTemplate(String templateName) {
    }
}
