/*
 * Stores boolean user settings in a private preferences file, using a key made of the last active
 * user's primary text followed by a suffix for each setting, so each user has separate values.
 * Most getters default to true when a value is unset; showcase mode defaults to false. For
 * notifications, each stored preference is combined with whether the current profile has the
 * matching section enabled. getEnableChannels and getDisableChannels then turn that combined map
 * into the notification channels to switch on and off.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.model.NotificationsChannel;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Preferences settings manager
 *
 * Use this class to save user preferences to setup the Application behavior
 */
public class SettingsManager extends Observable {

    private static final String PREFS_NAME = "CNH_settings_preferences";
    /**
     * Lazily created singleton, although every method shown is static and does not use the
     * instance.
     */
    private static SettingsManager _instance;

    private SettingsManager() {
    }

    public static synchronized SettingsManager getInstance() {
        if (_instance == null)
            _instance = new SettingsManager();

        return _instance;
    }

    /**
     * Builds the preference key by adding a fixed suffix to the last active user's primary text;
     * for example, primary text "u1" with showcase_mode gives "u1showcase_mode". All ten enum
     * constants have a case, so the default branch runs only for a constant added later without a
     * case.
     */
    private static String getKeyString(EnumKeySettings key, Context context) {
        String keyId = null;
        switch (key) {
            case showcase_mode:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("showcase_mode");
                break;
            case ask_permission_sync_content:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("ask_permission");
                break;
            case auto_sync_out_of_date_content:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("auto_sync_out_of_date");
                break;
            case sync_content_wifi:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("sync_wifi");
                break;
            case download_videos:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("download_videos");
                break;
            case notifications_asist:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("notifications_asist");
                break;
            case notifications_news:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("notifications_news");
                break;
            case notifications_d2d:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("notifications_d2d");
                break;
            case notifications_oti1:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("notifications_ot1");
                break;
            // The dar setting is stored under the "notifications_cpdp" suffix, and
            // notifications_oti1 above under "notifications_ot1"; changing either suffix would
            // orphan values that are already stored.
            case notifications_dar:
                keyId = LoginManager.getInstance().getLastActiveUser(context).getPrimaryText().concat("notifications_cpdp");
                break;
            default:
                keyId = null;
                break;
        }

        return keyId;
    }

    /**
     * Writes nothing when AppUtils.isNotEmpty rejects the key, so a null key produced by
     * getKeyString is never stored.
     */
    private static void setBoolean(String key, Boolean value, Context context) {

        if (AppUtils.isNotEmpty(key)) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

    }

    /**
     * A value that was never stored reads as true, so settings that use this helper start out
     * enabled.
     */
    private static Boolean getBoolean(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(key, true);
    }

    public static void saveShowcaseMode(Boolean isShowcaseMode, Context context) {
        setBoolean(getKeyString(EnumKeySettings.showcase_mode, context), isShowcaseMode, context);
    }

    public static void saveAskPermissionSyncContent(Boolean askPermission, Context context) {
        setBoolean(getKeyString(EnumKeySettings.ask_permission_sync_content, context), askPermission, context);
    }

    public static void saveAutoSyncOutOfDateContent(Boolean autoSyncOutOfDateContent, Context context) {
        setBoolean(getKeyString(EnumKeySettings.auto_sync_out_of_date_content, context), autoSyncOutOfDateContent, context);
    }

    public static void saveSyncContentWiFi(Boolean isSyncContentWiFi, Context context) {
        setBoolean(getKeyString(EnumKeySettings.sync_content_wifi, context), isSyncContentWiFi, context);
    }

    public static void saveAskPermissionDownloadVideos(Boolean askPermission, Context context) {
        setBoolean(getKeyString(EnumKeySettings.download_videos, context), askPermission, context);
    }

    public static Boolean getAskDownloadVideos(Context context) {
        return getBoolean(getKeyString(EnumKeySettings.download_videos, context), context);
    }

    /**
     * Reads the preference directly instead of using getBoolean so that an unset showcase mode
     * reads as false, not true.
     */
    public static Boolean getShowcaseMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(getKeyString(EnumKeySettings.showcase_mode, context), false);
    }

    public static Boolean getAskPermissionSyncContent(Context context) {
        return getBoolean(getKeyString(EnumKeySettings.ask_permission_sync_content, context), context);
    }

    public static Boolean getAutoSyncOutOfDateContent(Context context) {
        return getBoolean(getKeyString(EnumKeySettings.auto_sync_out_of_date_content, context), context);
    }

    public static Boolean getSyncContentWiFi(Context context) {
        return getBoolean(getKeyString(EnumKeySettings.sync_content_wifi, context), context);
    }

    /**
     * Uses the application context, so no caller context is needed; all entries go through one
     * editor and are applied together.
     */
    public static void saveNotificationPref(HashMap<EnumKeySettings, Boolean> notifications) {

        Context context = MDCApplication.getContext();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        for (Map.Entry<EnumKeySettings, Boolean> entry : notifications.entrySet()) {
            editor.putBoolean(getKeyString(entry.getKey(), context), entry.getValue());
        }
        editor.apply();

    }

    /**
     * Returns a map that always contains all five notification keys; each value is true only when
     * the feature is available for the current profile and the stored preference (default true)
     * allows it.
     */
    public static HashMap<EnumKeySettings, Boolean> getNotificationsPrefs() {

        Context context = MDCApplication.getContext();

        boolean isAsistAvailable = false;
        boolean isD2DAvailable = false;
        boolean isOT1Available = false;
        // News is always treated as available, so it is the only notification that can be true
        // when there is no current profile or the profile has no sections.
        boolean isNewsAvailable = true;
        boolean isDARAvailable = false;

        Profile currentProfile = SessionDataManager.getInstance().getCurrentProfile();
        if (currentProfile != null) {
           // A section counts only when its status equals STATUS_DB_ENABLED; for example, a
           // profile whose only enabled section is D2D, with nothing stored, gives d2d and news
           // true and the other three false.
           for (Section section: currentProfile.getSections()) {
               if (Section.ASIST.equals(section.getSectionId()) &&
                       Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                   isAsistAvailable = true;
               }
               if (Section.D2D.equals(section.getSectionId()) &&
                       Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                   isD2DAvailable = true;
               }
               if (Section.OT1.equals(section.getSectionId()) &&
                       Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                   isOT1Available = true;
               }
               // Either a DAR or a CPDP section makes the dar notification available.
               if ((Section.DAR.equals(section.getSectionId()) || Section.CPDP.equals(section.getSectionId())) &&
                       Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                   isDARAvailable = true;
               }
           }
        }

        HashMap<EnumKeySettings, Boolean> notifications = new HashMap<>();
        notifications.put(EnumKeySettings.notifications_asist, isAsistAvailable &&
                getBoolean(getKeyString(EnumKeySettings.notifications_asist, context), context));
        notifications.put(EnumKeySettings.notifications_d2d, isD2DAvailable &&
                getBoolean(getKeyString(EnumKeySettings.notifications_d2d, context), context));
        notifications.put(EnumKeySettings.notifications_oti1, isOT1Available &&
                getBoolean(getKeyString(EnumKeySettings.notifications_oti1, context), context));
        notifications.put(EnumKeySettings.notifications_news, isNewsAvailable &&
                getBoolean(getKeyString(EnumKeySettings.notifications_news, context), context));
        notifications.put(EnumKeySettings.notifications_dar, isDARAvailable &&
                getBoolean(getKeyString(EnumKeySettings.notifications_dar, context), context));

        return notifications;
    }

    /**
     * A null argument means the current preferences are loaded; a map passed in must contain all
     * five notification keys, because each lookup is unboxed to a boolean.
     */
    public static ArrayList<NotificationsChannel> getEnableChannels(HashMap<EnumKeySettings, Boolean> notifications) {

        if (notifications == null) {
            notifications = SettingsManager.getNotificationsPrefs();
        }

        ArrayList<NotificationsChannel> channels = new ArrayList<>();
        if (notifications.get(EnumKeySettings.notifications_asist)) {
            channels.add(NotificationsChannel.ASIST);
        }
        if (notifications.get(EnumKeySettings.notifications_d2d)) {
            channels.add(NotificationsChannel.D2D);
        }
        if (notifications.get(EnumKeySettings.notifications_oti1)) {
            channels.add(NotificationsChannel.OT1);
        }
        if (notifications.get(EnumKeySettings.notifications_news)) {
            channels.add(NotificationsChannel.NEWS);
        }
        // The dar setting maps to the CPDP channel.
        if (notifications.get(EnumKeySettings.notifications_dar)) {
            channels.add(NotificationsChannel.CPDP);
        }

        return channels;
    }

    /**
     * Mirror image of getEnableChannels: for the same map, each of the five channels ends up in
     * exactly one of the two lists.
     */
    public static ArrayList<NotificationsChannel> getDisableChannels(HashMap<EnumKeySettings, Boolean> notifications) {

        if (notifications == null) {
            notifications = SettingsManager.getNotificationsPrefs();
        }

        ArrayList<NotificationsChannel> channels = new ArrayList<>();
        if (!notifications.get(EnumKeySettings.notifications_asist)) {
            channels.add(NotificationsChannel.ASIST);
        }
        if (!notifications.get(EnumKeySettings.notifications_d2d)) {
            channels.add(NotificationsChannel.D2D);
        }
        if (!notifications.get(EnumKeySettings.notifications_oti1)) {
            channels.add(NotificationsChannel.OT1);
        }
        if (!notifications.get(EnumKeySettings.notifications_news)) {
            channels.add(NotificationsChannel.NEWS);
        }
        if (!notifications.get(EnumKeySettings.notifications_dar)) {
            channels.add(NotificationsChannel.CPDP);
        }

        return channels;
    }

    public enum EnumKeySettings {
        showcase_mode,
        auto_sync_out_of_date_content,
        ask_permission_sync_content,
        sync_content_wifi,
        download_videos,
        notifications_news,
        notifications_asist,
        notifications_d2d,
        notifications_oti1,
        notifications_dar
    }
}
