/*
 * Sets up process-wide state when the application starts: it stores the application context,
 * creates the shared cookie store, and turns on analytics collection and crash reporting. The
 * context and cookie store are static so any class can reach them, and getContext returns null
 * until onCreate has run.
 */
package com.evvolio.mobiledealerconnect.common.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class MDCApplication extends MultiDexApplication {
    private static Context appContext;
    public static CookieStore cookieStore;


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        cookieStore = MDCApplication.getCookieStore();
        Log.d("APPLICATION", "https://dealers.example/");
        Log.d("APPLICATION", "Is Debug : false");
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        Fabric.with(this, new Crashlytics());
    }


    public static Context getContext() {
        return appContext;
    }

    /**
     * Creates the store lazily, so callers that run before onCreate still get one. The same
     * instance is returned until something reassigns the public field.
     */
    public static CookieStore getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }
        return cookieStore;
    }

    /**
     * Empties the existing store in place, so code holding the reference sees the cleared state.
     * Nothing happens if no store has been created yet.
     */
    public static void clearCookies() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

}
