package com.evvolio.mobiledealerconnect.common.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An implementation of a {@link BroadcastReceiver} that is notified with the result of a file
 * download.
 *
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * The <code>DownloadListener</code> to be notified.
     */
    private DownloadListener listener;

    /**
     * The download completed <code>String</code> action.
     */
    public static String completedAction = DownloadReceiver.class.getSimpleName() + "download_completed";

    /**
     * The download failed <code>String</code> action.
     */
    public static String failedAction = DownloadReceiver.class.getSimpleName() + "download_failed";

    /**
     * Instantiates a new {@link DownloadReceiver} object.
     *
     * @param listener the {@link DownloadListener} to be notified
     */
    public DownloadReceiver(final DownloadListener listener) {
        // A null listener is accepted; onReceive then ignores every broadcast.
        this.listener = listener;
    }

    /**
     * Notifies the {@link DownloadListener} of the received download result.
     *
     * @param context the <code>Context</code> in which the receiver is running
     * @param intent the <code>Intent</code> received by the {@link BroadcastReceiver}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Actions are compared ignoring case. An intent with no action makes getAction() return
        // null and this call throws.
        if (intent.getAction().equalsIgnoreCase(completedAction)) {
            if (listener != null) {
                listener.onDownloadCompleted();
            }
        } else if (intent.getAction().equalsIgnoreCase(failedAction)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
        }
    }

    /**
     * An implementation of this interface is notified when downloading a file either completed or failed.
     *
     */
    public interface DownloadListener {

        /**
         * Called when downloading a file completed.
         */
        void onDownloadCompleted();

        /**
         * Called when downloading a file failed.
         */
        void onDownloadFailed();

    }
}
