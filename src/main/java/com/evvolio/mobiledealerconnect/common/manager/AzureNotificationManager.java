/*
 * Keeps the Azure Notification Hub template registration in step with the user's notification
 * settings. registerSubscriptions runs on an AsyncTask: it checks for Google Play Services, builds
 * tags from the user id, dealership number, dealer brand id and the enabled channel ids, and
 * re-registers the JSON template from getTemplate with those tags. On success it saves the
 * preferences, creates or deletes Android notification channels, and sets isSubscribed. The result
 * goes out as an ACTION_UPDATE or ACTION_ERROR broadcast. Registration and unregistration share
 * one ReentrantLock, so they never touch the hub at the same time, and the static status field
 * drives isBusy.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.model.NotificationsChannel;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.google.android.gms.common.GoogleApiAvailability;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wrapper for Azure Notification SDK to allow subscription based on notification channels
 */

public class AzureNotificationManager {
    /**
     * Broadcast actions sent after a subscription attempt; receivers of ACTION_ERROR read the
     * message from the ERROR_DESCRIPTION_PARAM extra.
     */
    public static final String ACTION_UPDATE = "com.evvolio.mobiledealerconnect.common.manager.ACTION_UPDATE";
    public static final String ACTION_ERROR = "com.evvolio.mobiledealerconnect.common.manager.ACTION_ERROR";
    public static final String ERROR_DESCRIPTION_PARAM = "ERROR_DESCRIPTION_PARAM";

    /**
     * The same template name is used both to unregister and to register, so each registration
     * replaces the previous one.
     */
    private static final String PUSH_TEMPLATE = "DefaultTemplate";

    private static final String KEY_TYPE = "type";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_DEALER_CODE = "dealercode";
    private static final String KEY_EVENT = "event";
    private static final String KEY_INCIDENT = "incident";
    private static final String KEY_REQUEST = "request";
    private static final String KEY_PART = "part";
    private static final String KEY_PSO = "pso";
    private static final String KEY_QUOTE = "quote";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_REQUIRED = "required";
    private static final String KEY_AVAILABLE = "available";

    /**
     * Serialises hub register and unregister calls made from separate AsyncTasks.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set to RUNNING only while the hub is being re-registered, and back to FINISHED on success,
     * on error or when Play Services are missing; isBusy reads it.
     */
    public static AsyncTask.Status status = AsyncTask.Status.FINISHED;

    /**
     * Becomes true only after a successful registration, and false again after
     * unregisterNotifications completes without an exception.
     */
    public static boolean isSubscribed = false;

    /**
     * Starts the background subscription flow described above; a null result from any step leads
     * onPostExecute to broadcast a failure.
     */
    public static void registerSubscriptions(final String token, final NotificationHub hub,final HashMap<SettingsManager.EnumKeySettings, Boolean> notifications) {
        AsyncTask<Void, Void, String[]> asyncTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                if (!isGooglePlayServicesAvailable()) {
                    Log.i("PUSH NOTIFICATION", "No valid Google Play Services APK found.");
                    status = AsyncTask.Status.FINISHED;
                    return null;
                }

                // getSubscriptions can return null when the dealership number or profile is
                // missing; the hub registration is then left untouched.
                String[] subscriptions = getSubscriptions(notifications);
                if (subscriptions == null) {
                    return null;
                }
                // Preferences are saved and channels changed only when the hub accepted the new
                // tags, so the stored settings match what is registered.
                String[] registeredSubscriptions = registerSubscriptions(token, hub, subscriptions);
                if (registeredSubscriptions != null) {
                    SettingsManager.saveNotificationPref(notifications);
                    createChannels(notifications);
                    isSubscribed = true;
                }

                return registeredSubscriptions;
            }

            @Override
            protected void onPostExecute(String[] subscriptions) {
                // onPostExecute runs on the main thread, so the broadcast is sent from there after
                // the background work has ended.
                boolean success = (subscriptions != null);
                broadcastSubscriptionStatus(success);
            }
        };
        asyncTask.execute();
    }

    /**
     * Reports true while a hub re-registration is in progress.
     */
    public static boolean isBusy() {
        return AsyncTask.Status.FINISHED != status;
    }

    /**
     * Builds the tag array in a fixed order: user id, dealership number, dealer brand id, then one
     * id per enabled channel. For example, two enabled channels give five tags.
     */
    private static String[] getSubscriptions(HashMap<SettingsManager.EnumKeySettings, Boolean> notifications) {
        String dealershipNumber = SessionDataManager.getInstance().getExtendedProfile().dealershipNumber;

        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        if (dealershipNumber == null || profile == null) { // precondition to have username and dealerCode
            return null;
        }

        String userId = profile.getUserId();
        String dealerBrand = profile.getDealerBrandId();

        List<String> subscriptions = new ArrayList<>();
        subscriptions.add(userId);
        subscriptions.add(dealershipNumber);
        subscriptions.add(dealerBrand);

        // Generate subscription using channel identifiers
        List<NotificationsChannel> enableChannels = SettingsManager.getEnableChannels(notifications);
        List<String> enableSubscriptions = new ArrayList<>();
        for (NotificationsChannel channel : enableChannels) {
            enableSubscriptions.add(channel.id);
        }
        subscriptions.addAll(enableSubscriptions);

        return subscriptions.toArray(new String[]{});
    }

    @Nullable
    private static String[] registerSubscriptions(final String token, final NotificationHub hub, String[] subscriptions) {
        try {
            lock.lock();
            status = AsyncTask.Status.RUNNING;

            // The old template registration is removed first, so that tags for disabled channels
            // stop receiving pushes.
            hub.unregisterTemplate(PUSH_TEMPLATE);
            hub.registerTemplate(token, PUSH_TEMPLATE, getTemplate(), subscriptions);

            status = AsyncTask.Status.FINISHED;
        } catch (Exception e) {
            status = AsyncTask.Status.FINISHED;
            Logger.logException(e);
            return null;
        } finally {
            lock.unlock();
        }
        return subscriptions;
    }

    /**
     * Android channels are created for enabled settings and deleted for disabled ones, so the
     * system settings screen matches the user's choices.
     */
    private static void createChannels(HashMap<SettingsManager.EnumKeySettings, Boolean> notifications) {
        List<NotificationsChannel> enableChannels = SettingsManager.getEnableChannels(notifications);
        for (NotificationsChannel channel : enableChannels) {
            createNotificationChannel(channel);
        }

        List<NotificationsChannel> disableChannels = SettingsManager.getDisableChannels(notifications);
        for (NotificationsChannel channel : disableChannels) {
            deleteNotificationChannel(channel);
        }
    }

    /**
     * Removes the hub template in the background, clears every notification currently shown and
     * marks the app as unsubscribed. Failures are only logged, and no status broadcast is sent.
     */
    public static void unregisterNotifications(final NotificationHub hub) {
        AsyncTask<Void, Void, String[]> asyncTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                // This takes the same lock as registration, so an unregister cannot interleave
                // with a register that is in progress.
                lock.lock();

                try {
                    hub.unregisterTemplate(PUSH_TEMPLATE);


                    Context context = MDCApplication.getContext();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }

                    isSubscribed = false;
                } catch (Exception e) {
                    Logger.logExceptionWithMessage("PUSH UNREGISTER", e);
                } finally {
                    lock.unlock();
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    // Enable notifications service if at least one specific service is enabled

    /**
     * For a given profile, Get a flag signaling if any notification service is enabled.
     */
    public static boolean isAnyNotificationAvailable() {
        // Returns true on the first section that is ASIST, D2D, OT1, DAR or CPDP and has
        // STATUS_DB_ENABLED, and false when no section matches or the list is empty.
        List<Section> sections = SessionDataManager.getInstance().getCurrentProfile().getSections();
        for (Section section : sections) {
            if (Section.ASIST.equals(section.getSectionId()) && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                return true;
            } else if (Section.D2D.equals(section.getSectionId()) && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                return true;
            } else if (Section.OT1.equals(section.getSectionId()) && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                return true;
            } else if ((Section.DAR.equals(section.getSectionId()) || Section.CPDP.equals(section.getSectionId())) && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notification channels exist only from Android O onward. An existing channel with the same id
     * is left as it is, so the user's changes to it are kept.
     */
    private static void createNotificationChannel(NotificationsChannel channelNotifications) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = MDCApplication.getContext();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelNotifications.id);
                if (notificationChannel == null) {
                    notificationManager.createNotificationChannel(new NotificationChannel(channelNotifications.id, channelNotifications.getName(context), NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }
    }

    /**
     * Deletes the channel only if the system currently has one with this id.
     */
    private static void deleteNotificationChannel(NotificationsChannel channelNotifications) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = MDCApplication.getContext();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelNotifications.id);
                if (notificationChannel != null) {
                    notificationManager.deleteNotificationChannel(notificationChannel.getId());
                }
            }
        }
    }

    /**
     * Success sends ACTION_UPDATE with no extras. Failure sends ACTION_ERROR carrying a localized
     * message, and each case writes its own log entry.
     */
    private static void broadcastSubscriptionStatus(boolean success) {
        Context context = MDCApplication.getContext();
        if (success) {
            Intent intentUpdate = new Intent(ACTION_UPDATE);
            context.sendBroadcast(intentUpdate);
            Logger.logKeyValue("PUSH NOTIFICATION", "Subscription successful");
        } else {
            Intent intentError = new Intent(ACTION_ERROR);
            intentError.putExtra(ERROR_DESCRIPTION_PARAM, context.getString(AppResources.StringIds.azure_notification_subscription_failed));
            context.sendBroadcast(intentError);
            Logger.logKeyValue("PUSH SUBSCRIPTION", "Subscription Failed");
        }
    }

    private static boolean isGooglePlayServicesAvailable() {
        Context context = MDCApplication.getContext();
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means Google Play Services are available
        return status == 0;
    }

    /**
     * Builds the JSON payload template the hub fills in for each push. Each of the thirteen keys
     * inside "data" maps to a $(key) placeholder of the same name, and only the last entry has no
     * trailing comma, which keeps the JSON valid.
     */
    public static String getTemplate() {
        StringBuilder template = new StringBuilder();
        template.append("{\"data\":{");

        template.append("\"").append(KEY_TYPE).append("\": \"$(type)\",");
        template.append("\"").append(KEY_USERNAME).append("\": \"$(username)\",");
        template.append("\"").append(KEY_DEALER_CODE).append("\": \"$(dealercode)\",");
        template.append("\"").append(KEY_EVENT).append("\": \"$(event)\",");
        template.append("\"").append(KEY_INCIDENT).append("\": \"$(incident)\",");
        template.append("\"").append(KEY_REQUEST).append("\": \"$(request)\",");
        template.append("\"").append(KEY_PART).append("\": \"$(part)\",");
        template.append("\"").append(KEY_PSO).append("\": \"$(pso)\",");
        template.append("\"").append(KEY_QUOTE).append("\": \"$(quote)\",");
        template.append("\"").append(KEY_DESCRIPTION).append("\": \"$(description)\",");
        template.append("\"").append(KEY_REQUIRED).append("\": \"$(required)\",");
        template.append("\"").append(KEY_MESSAGE).append("\": \"$(message)\",");
        template.append("\"").append(KEY_AVAILABLE).append("\": \"$(available)\"");

        template.append("}}");
        return template.toString();
    }
}
