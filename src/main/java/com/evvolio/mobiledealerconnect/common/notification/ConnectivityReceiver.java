/*
 * Maps every broadcast it receives to one listener call, chosen by AppUtils.isNetworkConnected at
 * that moment rather than by the intent's extras. It starts disabled, so the listener hears
 * nothing until setReceiverEnabled(true); the receiver does not register itself.
 */
package com.evvolio.mobiledealerconnect.common.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Tells its listener when the network comes and goes, while it is enabled.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnectivityOn();

        void onConnectivityOff();
    }

    private final ConnectivityListener mListener;
    private boolean mReceiverEnabled;

    public ConnectivityReceiver(ConnectivityListener listener) {
        mListener = listener;
    }

    public void setReceiverEnabled(boolean receiverEnabled) {
        mReceiverEnabled = receiverEnabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While disabled, broadcasts are dropped, not held for later.
        if (!mReceiverEnabled) {
            return;
        }
        if (AppUtils.isNetworkConnected(context)) {
            mListener.onConnectivityOn();
        } else {
            mListener.onConnectivityOff();
        }
    }
}
