/*
 * Keeps the app's session state in one shared instance: the profile list, the extended profile and
 * the dealer portal number live in memory, while security parameters and per-profile values are
 * stored in private shared preferences. saveProfiles is the main entry point: it replaces the
 * profile list, picks the current profile through ProfileSynchronizer, pushes that profile's ids
 * onto LoginManager's last active user, and records the initial quality application name for it.
 * The in-memory fields do not survive process death on their own, so saveState and restoreState
 * copy them to and from a Bundle under the public *_PARAM keys.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.profile.ExtendedProfile;

/**
 * This class encapsulates all the data to be maintained during app session.
 *
 */
public final class SessionDataManager {
    /**
     * Bundle keys used by saveState and restoreState; both methods must use the same keys for
     * state to round-trip.
     */
    public static final String PROFILES_PARAM = "PROFILES_PARAM";
    public static final String EXTENDED_PROFILE_PARAM = "EXTENDED_PROFILE_PARAM";

    /**
     * Single preferences file that holds every persistent value written by this class, both the
     * security parameters and the per-profile keys.
     */
    private static final String SESSION_PREFERENCES = "CNH_session_preferences";
    private static final String KEY_SALT = "KEY_SALT";
    private static final String KEY_IV = "KEY_IV";
    private static final String KEY_ITERATION_COUNT = "KEY_ITERATION_COUNT";
    private static final String KEY_KEY_LENGTH = "KEY_KEY_LENGTH";

    public static final String DP_NUMBER_PARAM = "DP_NUMBER_PARAM";

    private static SessionDataManager instance;

    private Profiles profiles;
    private ExtendedProfile extendedProfile;
    private String dealerPortalNumber;

    private SessionDataManager() {

    }

    /**
     * Creates the instance lazily on first call; the method is synchronized, so concurrent first
     * calls still share one instance.
     */
    public static synchronized SessionDataManager getInstance() {
        if (instance == null) {
            instance = new SessionDataManager();
        }
        return instance;
    }

    public ExtendedProfile getExtendedProfile() {
        return extendedProfile;
    }

    public void setExtendedProfile(ExtendedProfile extendedProfile) {
        this.extendedProfile = extendedProfile;
    }

    /**
     * Salt and IV are stored as Base64 strings because shared preferences cannot hold byte arrays;
     * apply() writes asynchronously, but later reads in the same process already see the new
     * values.
     */
    public void saveSecurityParams(Context context, byte[] salt, byte[] iv, int iterationCount, int keyLength) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SALT, Base64.encodeToString(salt, Base64.DEFAULT));
        editor.putString(KEY_IV, Base64.encodeToString(iv, Base64.DEFAULT));
        editor.putInt(KEY_ITERATION_COUNT, iterationCount);
        editor.putInt(KEY_KEY_LENGTH, keyLength);
        editor.apply();
    }

    /**
     * Reports true only when all four values are present; -1 is the "missing" marker for the two
     * ints, so a stored iteration count or key length of -1 also counts as not saved.
     */
    public boolean isSecurityParamsSaved(Context context) {
        if( getSalt(context) == null ||
                getIv(context) == null ||
                getIterationCount(context) == -1 ||
                getKeyLength(context) == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null when no salt was ever saved; otherwise it decodes the Base64 text written by
     * saveSecurityParams with the same DEFAULT flags.
     */
    public byte[] getSalt(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
        String base64String = sharedPrefs.getString(KEY_SALT, null);
        if(base64String != null) {
            return Base64.decode(base64String, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    public byte[] getIv(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
        String base64String = sharedPrefs.getString(KEY_IV, null);
        if(base64String != null) {
            return Base64.decode(base64String, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when nothing was saved, which isSecurityParamsSaved treats as missing.
     */
    public int getIterationCount(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(KEY_ITERATION_COUNT, -1);
    }

    public int getKeyLength(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(KEY_KEY_LENGTH, -1);
    }

    /**
     * Depends on the profiles field, so the result reflects whatever saveProfiles, setProfiles or
     * restoreState last stored.
     */
    public Profile getCurrentProfile() {
        return ProfileSynchronizer.getInstance().getCurrentProfileFromProfiles(profiles);
    }

    /**
     * The CPDP section takes precedence over initial quality when both are enabled; if neither is
     * enabled nothing is written, and any name saved earlier for this profile stays.
     */
    public void saveInitialQualityApplicationName(Context context, Profile profile) {
        String keyInitialQualityApplicationName = getKeyInitialQualityApplicationName(profile);
        String applicationName = null;
        if (profile.isSectionEnabled(AppResources.StringIds.section_db_cpdp, context)) {
            applicationName = context.getString(AppResources.StringIds.application_name_cpdp);
        } else if (profile.isSectionEnabled(AppResources.StringIds.section_db_initial_quality, context)) {
            applicationName = context.getString(AppResources.StringIds.application_name_dar);
        }
        if (applicationName != null) {
            context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE)
                    .edit()
                    .putString(keyInitialQualityApplicationName, applicationName)
                    .apply();
        }
    }

    /**
     * Returns null when there is no current profile, and an empty string when a profile exists but
     * no name was saved for it.
     */
    public String getInitialQualityApplicationName(Context context) {
        Profile profile = getCurrentProfile();
        if (profile == null) {
            return null;
        }

        String keyInitialQualityApplicationName = getKeyInitialQualityApplicationName(profile);
        return context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE).getString(keyInitialQualityApplicationName, "");
    }

    public void saveProfiles(Context context, Profiles profiles) {
        // The field is assigned before getCurrentProfile is called so the current profile is
        // chosen from the new list, not the old one.
        this.profiles = profiles;
        Profile profile = getCurrentProfile();
        LoginManager manager = LoginManager.getInstance();
        // update login manager params if they are available
        SurveyDetails currentActiveUser = manager.getLastActiveUser(context);
        // The active user's subtitle and title are overwritten with the profile's dealer brand id
        // and user id, then saved back through LoginManager.
        if (currentActiveUser != null) {
            currentActiveUser.setSubtitle(profile.getDealerBrandId());
            currentActiveUser.setTitle(profile.getUserId());
            manager.saveCurrentActiveUser(context, currentActiveUser, true);
        }
        saveInitialQualityApplicationName(context, profile);
    }

    /**
     * Changes only the in-memory current profile object; nothing is written to preferences here.
     */
    public void updateEmailOnCurrentProfile(String email) {
        // update email on current profile (that is used by app)
        getCurrentProfile().setEmail(email);
    }

    /**
     * Keys are prefixed with the profile id so each profile keeps its own value; for example,
     * profile id "P1" gives "P1_INITIAL_QUALITY_APP_NAME".
     */
    private String getKeyInitialQualityApplicationName(Profile profile) {
        return profile.getProfileId().concat("_INITIAL_QUALITY_APP_NAME");
    }

    public String getKeyRestartFromCurrent(Profile profile) {
        return profile.getProfileId().concat("_RESTART_FROM_CURRENT");
    }

    /**
     * Defaults to false when the flag was never set for this profile.
     */
    public boolean isRestartFromCurrent(Profile profile, Context context) {
        return context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE).getBoolean(getKeyRestartFromCurrent(profile), false);
    }

    public void setRestartFromCurrent(Profile profile, Context context, boolean value) {
        context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(getKeyRestartFromCurrent(profile), value)
                .apply();
    }

    public String getDealerPortalNumber() {
        return dealerPortalNumber;
    }

    public void setDealerPortalNumber(String dealerPortalNumber) {
        this.dealerPortalNumber = dealerPortalNumber;
    }

    public Profiles getProfiles() {
        return profiles;
    }

    public void setProfiles(Profiles profiles) {
        this.profiles = profiles;
    }

    /**
     * Profiles and ExtendedProfile go in as Serializable values, and the dealer portal number as a
     * plain string.
     */
    public void saveState(Bundle outState) {
        outState.putSerializable(PROFILES_PARAM, this.profiles);
        outState.putSerializable(EXTENDED_PROFILE_PARAM, this.extendedProfile);
        outState.putString(DP_NUMBER_PARAM, this.dealerPortalNumber);
    }

    /**
     * Casts back to the types stored by saveState; a key absent from the Bundle leaves the
     * matching field null.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.profiles = (Profiles) savedInstanceState.getSerializable(PROFILES_PARAM);
        this.extendedProfile = (ExtendedProfile) savedInstanceState.getSerializable(EXTENDED_PROFILE_PARAM);
        this.dealerPortalNumber = savedInstanceState.getString(DP_NUMBER_PARAM);
    }

}
