// Stand-in for Fabric Crashlytics 2.x: keys and non-fatal exceptions go to logcat, nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    private static final Map<String, Object> keys = new HashMap<>();

    public static void setUserName(String name) { keys.put("userName", name); }

    public static void setUserIdentifier(String id) { keys.put("userId", id); }

    public static void setString(String key, String value) { keys.put(key, value); }

    public static void setInt(String key, int value) { keys.put(key, value); }

    public static void log(int priority, String tag, String msg) { Log.println(priority, tag, msg); }

    /**
     * Only logs to logcat; real Crashlytics records and uploads a non-fatal report.
     */
    public static void logException(Throwable throwable) { Log.w("Crashlytics", keys.toString(), throwable); }
}
