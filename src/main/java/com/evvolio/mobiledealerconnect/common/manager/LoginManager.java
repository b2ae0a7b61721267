/*
 * Stores login state for an Android app in SharedPreferences: one shared file holds the last
 * active user's fields, the app-wide last-login time, the logout flag and the admin profile id,
 * while each profile gets its own file for its save flags and last-login time. Strings pass
 * through StringEncryptor with the device Android ID before being written and after being read. An
 * in-memory background timestamp, set and cleared by callers, combines with the stored username
 * and the session's current profile to decide whether login must be shown again. PIN requests are
 * cancelled, and the stored user blanked, once a profile has been inactive for more than 30 days.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import it.reply.stringencrypt.StringEncryptor;

public final class LoginManager {
    private static final String PREF_BRANDID = "pref_brandid";
    private static final String PREF_USERID = "pref_userid";
    private static final String PREF_USERNAME = "pref_username";
    private static final String PREF_PASSWORD = "pref_password";
    private static final String PREF_PIN = "pref_pin";
    private static final String PREF_IS_LOGOUT = "pref_is_logout";
    private static final String PREF_SAVE_USERNAME = "pref_save_username";
    private static final String PREF_SAVE_PASSWORD = "pref_save_password";
    private static final String PREF_LAST_LOGIN_PREFIX = "pref_last_login_prefix_";
    private static final String PREF_LAST_LOGIN_PREFIX_APP = "pref_last_login_prefix_app";
    private static final String PREF_ADMIN_PROFILE = "pref_admin_profile";
    private static final String PREFS_NAME = "CNH_login_preferences";
    /**
     * Lazily created in the synchronized getInstance, so one instance holds the background timer
     * for the whole process.
     */
    private static LoginManager _instance;

    /**
     * Kept only in memory, so after a process restart it is 0 and isLoginNeeded asks for login.
     */
    private long mBackgroundStartingTimestamp = 0;

    public static synchronized LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    private LoginManager() {
    }

    public void saveUserLastLoginTimestamp(Context context, Profile p) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        // The file and key are built from getUserId, while getUserSettings and
        // isUserMonthInactivity build theirs from the profile id they are given.
        SharedPreferences settings = keysGen.getProfilePreferences(p.getUserId());
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(keysGen.generateProfileKey(PREF_LAST_LOGIN_PREFIX, p.getUserId()), System.currentTimeMillis());
        saveLastLoginTimestamp(context);
        editor.apply();
    }

    public void saveLastLoginTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREF_LAST_LOGIN_PREFIX_APP, System.currentTimeMillis());
        editor.apply();
    }

    public long getLastLoginTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(PREF_LAST_LOGIN_PREFIX_APP, 0);
    }

    public long getUserLastLoginTimestamp(Context context, Profile p) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        SharedPreferences settings = keysGen.getProfilePreferences(p.getUserId());
        return settings.getLong(keysGen.generateProfileKey(PREF_LAST_LOGIN_PREFIX, p.getUserId()), -1);
    }

    /**
     * Writes all five fields to the shared file, not a per-profile one, so each call replaces the
     * previous active user; the PIN key is left as it was when savePin is false.
     */
    public void saveCurrentActiveUser(Context context, SurveyDetails details, boolean savePin) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_USERNAME, encrypt(context, details.getPrimaryText()));
        editor.putString(PREF_PASSWORD, encrypt(context, details.getSecondaryText()));
        editor.putString(PREF_BRANDID, encrypt(context, details.getSubtitle()));
        editor.putString(PREF_USERID, encrypt(context, details.getTitle()));
        if (savePin) {
            editor.putString(PREF_PIN, encrypt(context, details.getTertiaryText()));
        }
        editor.apply();
    }

    public void saveUserSettings(Context context, StatusFlags state, String profileId) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        SharedPreferences settings = keysGen.getProfilePreferences(profileId);
        SharedPreferences.Editor editor = settings.edit();
        // The enabled flag is stored under the save-username key and the visible flag under the
        // save-password key; isPinRequested reads that second key.
        editor.putString(keysGen.generateProfileKey(PREF_SAVE_USERNAME, profileId), encrypt(context, state.getEnabled()));
        editor.putString(keysGen.generateProfileKey(PREF_SAVE_PASSWORD, profileId), encrypt(context, state.getVisible()));
        editor.apply();
    }

    /**
     * Turns off both save flags for the profile, then overwrites every stored active-user field,
     * PIN included because savePin is true, with the result of passing an empty string through
     * encrypt.
     */
    public void deletePinSaved(Context context, String profileId) {
        StatusFlags status = getUserSettings(context, profileId);
        status.setVisible(false);
        status.setEnabled(false);
        saveUserSettings(context, status, profileId);

        SurveyDetails details = getLastActiveUser(context);
        details.setSecondaryText("");
        details.setPrimaryText("");
        details.setTertiaryText("");
        details.setSubtitle("");
        details.setTitle("");
        saveCurrentActiveUser(context, details, true);
    }

    public SurveyDetails getLastActiveUser(Context context) {
        SurveyDetails details = new SurveyDetails();
        // Missing keys default to an empty string, which still goes through decrypt before
        // reaching the details.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        details.setPrimaryText(decrypt(context, (settings.getString(PREF_USERNAME, ""))));
        details.setSecondaryText(decrypt(context, (settings.getString(PREF_PASSWORD, ""))));
        details.setTertiaryText(decrypt(context, (settings.getString(PREF_PIN, ""))));
        details.setSubtitle(decrypt(context, (settings.getString(PREF_BRANDID, ""))));
        details.setTitle(decrypt(context, (settings.getString(PREF_USERID, ""))));
        return details;
    }

    public StatusFlags getUserSettings(Context context, String profileId) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        SharedPreferences settings = keysGen.getProfilePreferences(profileId);
        StatusFlags flags = new StatusFlags();
        // Boolean.valueOf gives true only for the text "true", ignoring case, so a missing key or
        // any other decrypted text yields false.
        flags.setEnabled(decryptToBoolean(context, (settings.getString(keysGen.generateProfileKey(PREF_SAVE_USERNAME, profileId), ""))));
        flags.setVisible(decryptToBoolean(context, (settings.getString(keysGen.generateProfileKey(PREF_SAVE_PASSWORD, profileId), ""))));
        return flags;
    }

    public void startBackgroundTimer() {
        mBackgroundStartingTimestamp = System.currentTimeMillis();
    }

    public void resetBackgroundTimer() {
        mBackgroundStartingTimestamp = 0;
    }

    /**
     * Returns false only when a username is stored, the timer was started no more than 3000 ms ago
     * and the session has a current profile; e.g. started at 10000 and checked at 12000 gives
     * 2000, which passes, while at 13500 it gives 3500 and forces login.
     */
    public boolean isLoginNeeded(Context context) {
        SurveyDetails details = getLastActiveUser(context);
        if (AppUtils.isEmpty(details.getPrimaryText())) {
            //force user to type a username if was previous cleared.
            return true;
        }
        if (mBackgroundStartingTimestamp > 0 && System.currentTimeMillis() - mBackgroundStartingTimestamp > 3 * 1000) {
            return true;
        }
        // Reached with 0 or with a start time less than or equal to 3000 ms ago; only the 0 case
        // returns here.
        if (mBackgroundStartingTimestamp == 0) {
            // background timer not started
            return true;
        }

        if (SessionDataManager.getInstance().getCurrentProfile() == null) {
            return true;
        }

        return false;
    }

    public boolean isUserMonthInactivity(Context context, String profileId) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        SharedPreferences settings = keysGen.getProfilePreferences(profileId);
        // A profile with no recorded login reads -1, which is passed on unchanged to the 30-day
        // check.
        long lastLogin = settings.getLong(keysGen.generateProfileKey(PREF_LAST_LOGIN_PREFIX, profileId), -1);
        return isMonthInactivity(lastLogin);
    }

    public boolean isAppMonthInactivity(Context context) {
        long lastLogin = getLastLoginTimestamp(context);
        // The app-wide key defaults to 0, so a device with no recorded login is never reported as
        // inactive.
        if (lastLogin == 0) {
            // no login recorded yet
            return false;
        }
        return isMonthInactivity(lastLogin);
    }

    private boolean isMonthInactivity(long lastLogin) {
        // Inactive only when strictly more than 30 days have passed; exactly 30 still counts as
        // active.
        return 30L < AppUtils.daysBetween(lastLogin, System.currentTimeMillis());
    }


    public boolean isPinRequested(Context context, String profileId) {
        PrefKeysGenerator keysGen = new PrefKeysGenerator(context);
        SharedPreferences settings = keysGen.getProfilePreferences(profileId);
        String pinSaved = settings.getString(keysGen.generateProfileKey(PREF_SAVE_PASSWORD, profileId), "");
        boolean pinRequired = decryptToBoolean(context, (pinSaved));
        // A PIN that was saved but has gone unused past the 30-day limit is wiped together with
        // the stored active user, and the caller is told no PIN is requested.
        if (pinRequired && isUserMonthInactivity(context, profileId)) {
            deletePinSaved(context, profileId);
            return false;
        }
        return pinRequired;
    }

    public void setLogout(Context context, boolean isLogout) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as the text of the boolean passed through encrypt, like the per-profile flags.
        editor.putString(PREF_IS_LOGOUT, encrypt(context, isLogout));
        editor.apply();
    }

    public void trySettingUserAsAdmin(Context context) {
        // Expects the session to have a current profile, since its id is read without a null
        // check.
        Profile p = SessionDataManager.getInstance().getCurrentProfile();
        String profileId = p.getProfileId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adminPorfile = sharedPreferences.getString(PREF_ADMIN_PROFILE, "");
        // Only the first non-empty profile id is recorded; once set, later calls leave it as is.
        if (AppUtils.isEmpty(adminPorfile) && AppUtils.isNotEmpty(profileId)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_ADMIN_PROFILE, profileId);
            editor.apply();
        }
    }

    public boolean isCurrentUserAdmin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adminProfile = sharedPreferences.getString(PREF_ADMIN_PROFILE, "");
        Profile p = SessionDataManager.getInstance().getCurrentProfile();
        String currentProfileId = p != null ? p.getProfileId() : null;
        // With no current profile the comparison is against null, so it returns false; it also
        // returns false while no admin id is stored, unless the current id is itself empty.
        return adminProfile.equals(currentProfileId);
    }

    private String encrypt(Context context, boolean value) {
        String temp = Boolean.toString(value);
        return encrypt(context, temp);
    }

    private String encrypt(Context context, String value) {
        // The device Android ID is passed with each value, so the stored strings are tied to it in
        // both directions.
        String appId = AppUtils.getAndroidId(context);
        StringEncryptor stringEncryptor = new StringEncryptor();
        return stringEncryptor.a(value, appId);
    }

    private String decrypt(Context context, String value) {
        String appId = AppUtils.getAndroidId(context);
        StringEncryptor stringEncryptor = new StringEncryptor();
        return stringEncryptor.b(value, appId);
    }

    /**
     * Any decrypted text other than "true", in any case, becomes false.
     */
    private boolean decryptToBoolean(Context context, String value) {
        return Boolean.valueOf(decrypt(context, value));
    }


    public boolean isSectionsEmpty(Profiles profiles) {
        Profile profile = ProfileSynchronizer.getInstance().getCurrentProfileFromProfiles(profiles);
        // Returns false when no current profile is found in the given profiles, and true only for
        // a found profile whose sections list is empty.
        return profile != null && AppUtils.isListEmpty(profile.getSections());
    }

    /**
     * Builds per-profile names: for profile id "42" the file is "42_CNH_login_preferences" and the
     * save-username key is "42_pref_save_username".
     */
    private class PrefKeysGenerator {
        private Context context;

        private PrefKeysGenerator(Context context) {
            this.context = context;
        }

        private String generateProfileKey(String prefKey, String profileId) {
            return profileId + "_" + prefKey;
        }

        private SharedPreferences getProfilePreferences(String profileId) {
            return context.getSharedPreferences(profileId + "_" + PREFS_NAME, Context.MODE_PRIVATE);
        }
    }
}
