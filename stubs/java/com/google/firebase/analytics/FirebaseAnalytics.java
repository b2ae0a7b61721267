// Stand-in for Firebase Analytics: events and user properties go to logcat while collection is on, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final Map<String, String> userProperties = new HashMap<>();
    private boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) { return instance; }

    public void setAnalyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    public void setUserProperty(String name, String value) { userProperties.put(name, value); }

    public void logEvent(String name, Bundle params) {
        if (enabled) Log.d("FirebaseAnalytics", name + " " + params + " " + userProperties);
    }
}
