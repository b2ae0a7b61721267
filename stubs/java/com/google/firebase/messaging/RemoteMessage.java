// Stand-in for Firebase Messaging's RemoteMessage, read from a Bundle as FCM lays it out.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String BODY = "gcm.notification.body";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

    public String getFrom() { return bundle.getString("from"); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Firebase also drops "google."-prefixed keys, "message_type" and "collapse_key" from
            // the data; this stub keeps them.
            if (!key.equals("from") && !key.startsWith("gcm.") && bundle.get(key) instanceof String) data.put(key, bundle.getString(key));
        }
        return data;
    }

    public Notification getNotification() { return bundle.containsKey(BODY) ? new Notification(bundle.getString(BODY)) : null; }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
