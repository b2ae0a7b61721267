/*
 * Posts a system notification for an incoming message, but only when the user has switched on
 * notifications of that type in settings. showNotification matches the type against four
 * NotificationsChannel constants and their preference flags. buildAndNotify then builds an intent
 * that reopens the given MainActivity subclass with the type as an extra, wraps it in a
 * PendingIntent, and hands the built notification to NotificationManager. Every method is static
 * and no state is kept between calls.
 */
package com.evvolio.mobiledealerconnect.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.NotificationsChannel;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.HashMap;

public abstract class NotificationHelper {

    public static void showNotification(Context context, String notificationType, String message, Class<? extends MainActivity> mainActivityClass) {
        // Each branch needs both a type match and a true flag for that type. Note that OT1 is
        // gated by notifications_oti1 and CPDP by notifications_dar. A type that matches none of
        // the four, or whose flag is false, posts nothing.
        HashMap<SettingsManager.EnumKeySettings, Boolean> notificationsPrefs = SettingsManager.getNotificationsPrefs();
        if (NotificationsChannel.D2D.equals(notificationType) && notificationsPrefs.get(SettingsManager.EnumKeySettings.notifications_d2d)) {
            buildAndNotify(context, mainActivityClass, notificationType, message);
        }else if (NotificationsChannel.OT1.equals(notificationType) && notificationsPrefs.get(SettingsManager.EnumKeySettings.notifications_oti1)) {
            buildAndNotify(context, mainActivityClass, notificationType, message);
        }else if (NotificationsChannel.NEWS.equals(notificationType) && notificationsPrefs.get(SettingsManager.EnumKeySettings.notifications_news)) {
            buildAndNotify(context, mainActivityClass, notificationType, message);
        }else if (NotificationsChannel.CPDP.equals(notificationType) && notificationsPrefs.get(SettingsManager.EnumKeySettings.notifications_dar)) {
                buildAndNotify(context, mainActivityClass, notificationType, message);
        }
    }

    private static void buildAndNotify(Context context, Class<? extends MainActivity> mainActivityClass, String notificationType, String message) {
        // A null or empty type or message drops the notification silently, with no error reported.
        if(!StringUtils.isNullOrEmpty(notificationType) && !StringUtils.isNullOrEmpty(message)) {
            Intent openIntent = createOpenIntent(context, mainActivityClass, notificationType);
            // The request code is the hash of type plus message. Two notifications with the same
            // type and text therefore share one request code, while different texts normally get
            // separate ones.
            PendingIntent pendingIntent = createActivityPendingIntent(context, openIntent, (notificationType + message).hashCode());
            // The builder starts with the channel id from NotificationsChannel.getIdByType, but
            // setChannelId later overwrites it with the raw type string. setAutoCancel removes the
            // entry once the user taps it.
            android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(context, NotificationsChannel.getIdByType(notificationType))
                    .setSmallIcon(AppResources.DrawableRes.ic_stat_logo_cnh_industrial)
                    .setContentTitle(NotificationsChannel.getNameByType(context, notificationType))
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(notificationType)
                    .build();
            // Set on the built object, so the notification uses the platform's default sound,
            // vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL;
            // The id is the hash of the message alone. A second notification with the same text,
            // even of another type, replaces the first entry instead of adding a new one.
            postNotification(context, message.hashCode(), notification);
        }
    }

    private static PendingIntent createActivityPendingIntent(Context context, Intent intent, int id) {
        return PendingIntent.getActivity(context, id, intent, 0);
    }


    private static void postNotification(Context context, int id, android.app.Notification notification) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If getSystemService returns null, the notification is skipped without any error.
        if (mNotificationManager != null) {
            mNotificationManager.notify(id, notification);
        }
    }

    @NonNull
    private static Intent createOpenIntent(Context context, Class<? extends MainActivity> mainActivityClass, String notificationType) {
        Intent openIntent = new Intent(context, mainActivityClass);
        // The fixed action marks the launch as coming from a notification, and the "type" extra
        // carries the notification type to the opened activity.
        openIntent.setAction("com.evvolio.mobiledealerconnect.ACTION_OPEN_FROM_NOTIFICATION");
        openIntent.putExtra("type", notificationType);
        return openIntent;
    }
}
