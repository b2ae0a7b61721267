/*
 * Runs the login screen and the sign-in flow that ends by handing control to a subclass's main
 * screen. onCreate sets up the job dispatcher and the inherited mHandler, shows a password or PIN
 * fragment, and opens a password-reset page for a matching deep link. A password login online
 * enqueues a logout and then a login request, fetches the profile list, fetches the current
 * extended profile, fills the session, reconciles with the stored profiles, registers for push and
 * calls startMainActivity. Offline, the credentials are compared with the last active user and the
 * stored profiles are loaded. mProgressWheel is shared by every step and is shown at the start of
 * a login and hidden on each outcome.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.bridge.LoginBridge;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ProgressWheelDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginPinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.WebResetPwdFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.AzureNotificationManager;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.ProfileSynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.profile.ExtendedProfile;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.GetProfileRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LoginRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.entity.ProfileStore;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ProfilesProvider;
import com.evvolio.mobiledealerconnect.common.service.SendQuestionnaireOfflineService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLoginActivity extends LoginBridge {

    /**
     * Marker searched for anywhere in a deep-link URI's string form; see handleDeepLink.
     */
    public static final String RESET_PASSWORD = "resetPassword";
    /**
     * Name of the query parameter whose value handleDeepLink passes to showResetPwd.
     */
    public static final String PARAM_TOKEN = "token";
    /**
     * Created in onCreate; startSyncReportJob checks it for null, so nothing is scheduled before
     * the activity is created.
     */
    protected FirebaseJobDispatcher dispatcher;
    /**
     * Non-null only while a progress dialog from this activity is showing; both showProgressWheel
     * and hideProgressWheel use it as their guard.
     */
    private ProgressWheelDialogFragment mProgressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_login);
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // mHandler is set before showLogin and before any request, because every request callback
        // built later is given this handler. A deep link in the launching intent is handled after
        // the login fragment is shown, so the reset page is pushed on top of it.
        mHandler = new Handler();
        showLogin();
        handleDeepLink(getIntent());
    }

    /**
     * Called from onCreate, after a failed online profile fetch, and after a logout asked to
     * return to the default screen. LoginFragment is the default. The PIN fragment replaces it
     * only when a PIN is requested for the last user and that user's tertiary text is non-empty.
     * If a PIN is requested but that text is empty, the flags are hidden and saved, and the
     * password fragment is shown.
     */
    private void showLogin() {
        LoginManager.getInstance().resetBackgroundTimer();
        SurveyDetails surveyDetails = LoginManager.getInstance().getLastActiveUser(this);
        StatusFlags statusFlags = LoginManager.getInstance().getUserSettings(this, surveyDetails.getPrimaryText());
        AbstractFragment fragment = LoginFragment.newInstance(surveyDetails, statusFlags);

        if (LoginManager.getInstance().isPinRequested(this, surveyDetails.getPrimaryText())) {
            if (AppUtils.isNotEmpty(surveyDetails.getTertiaryText())) {
                fragment = LoginPinFragment.newInstance(surveyDetails, statusFlags);
            } else {
                statusFlags.setVisible(false);
                LoginManager.getInstance().saveUserSettings(this, statusFlags, surveyDetails.getPrimaryText());
            }
        }
        show(fragment, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    /**
     * Acts only when the intent has data whose string contains "resetPassword". For example, a URI
     * ending in resetPassword?token=abc opens the reset page with token abc. Intents without data,
     * or with other data, are ignored.
     */
    private void handleDeepLink(final Intent intent) {
        final Uri data = intent.getData();
        if (data != null && data.toString().contains(RESET_PASSWORD)) {
            showResetPwd(data.getQueryParameter(PARAM_TOKEN));
        }
    }

    @Override
    public void loginWithPassword(final SurveyDetails surveyDetails, final StatusFlags statusFlags) {
        // When online, logout(false, null) clears the previous session without changing screen and
        // without a callback. The login request is enqueued right after it, without waiting for
        // that logout to finish.
        if (AppUtils.isNetworkConnected(this)) {
            logout(false, null);
            loginOnline(surveyDetails, statusFlags);
        } else {
            loginOffline(surveyDetails, statusFlags);
        }
    }

    /**
     * No server can be asked, so both the username and the password must equal those stored for
     * the last active user. A different user or any mismatch hides the wheel and shows the
     * no-connectivity error.
     */
    private void loginOffline(final SurveyDetails surveyDetails, final StatusFlags statusFlags) {
        showProgressWheel();

        // If we are offline then check username and password if identical enable screen
        SurveyDetails lastActiveUser = LoginManager.getInstance().getLastActiveUser(this);
        boolean usernameMatches = lastActiveUser.getPrimaryText().equals(surveyDetails.getPrimaryText());
        boolean passwordMatches = lastActiveUser.getSecondaryText().equals(surveyDetails.getSecondaryText());
        boolean isValidLogin = usernameMatches && passwordMatches;
        if (isValidLogin) {
            LoginManager.getInstance().saveUserSettings(this, statusFlags, surveyDetails.getPrimaryText());
            // The progress wheel stays up until getProfileOffline's load returns and the main
            // activity starts.
            getProfileOffline();
        } else {
            hideProgressWheel();
            String error = getString(AppResources.StringIds.label_error);
            String message = getString(AppResources.StringIds.alert_msg_no_connectivity1);
            notifyLoginFailed(error,message);
        }
    }

    /**
     * On success, the user is stored as the current active user and the settings are saved before
     * the profile fetch. The wheel is left showing for the later profile steps. onFailure shows
     * the message text it is given, while onError shows a generic server-contact message. Both
     * record the failed attempt with Mixpanel for the typed username.
     */
    private void loginOnline(final SurveyDetails surveyDetails, final StatusFlags statusFlags) {
        showProgressWheel();
        ApiClientFactory.getInstance().enqueuePasswordLogin(new LoginRequest.LoginCallback(mHandler) {
            @Override
            public void onSuccess() {
                Logger.logMessage("loginPerformed()");

                LoginManager.getInstance().saveCurrentActiveUser(AbstractLoginActivity.this, surveyDetails, true);
                LoginManager.getInstance().saveUserSettings(AbstractLoginActivity.this, statusFlags, surveyDetails.getPrimaryText());
                getProfileOnline(null, false);
            }

            @Override
            public void onError(int checkedException) {
                Logger.logMessage("loginError()");
                hideProgressWheel();
                String error = getString(AppResources.StringIds.label_error);
                String message = getString(AppResources.StringIds.label_error_contacting_server);
                notifyLoginFailed(error, message);
                MixpanelManager.getInstance().trackLoginFailed(surveyDetails.getPrimaryText());
            }


            @Override
            public void onFailure(String message) {
                Logger.logMessage("loginFailed()");
                hideProgressWheel();

                String error = getString(AppResources.StringIds.label_error);
                notifyLoginFailed(error,message);
                MixpanelManager.getInstance().trackLoginFailed(surveyDetails.getPrimaryText());
            }
        }, surveyDetails.getPrimaryText(), surveyDetails.getSecondaryText());
    }

    /**
     * Stored profiles become the session's profiles and the main activity starts; no server is
     * contacted.
     */
    private void getProfileOffline() {
        ProviderFacade.getInstance().loadProfiles(this, new ProviderFacade.SuccessCallback<Profiles>() {
            @Override
            public void onSuccess(Profiles profiles) {
                hideProgressWheel();
                SessionDataManager.getInstance().saveProfiles(getApplicationContext(), profiles);
                startMainActivity();
            }
        },true);
    }

    /**
     * With preserveLastSelectedUser false, which is what loginOnline passes, a profile list whose
     * sections are empty stops the login with a not-authorized popup. Otherwise doLogin runs with
     * the server's current profile id.
     */
    private void getProfileOnline(final String oktaId, final Boolean preserveLastSelectedUser) {
        ApiClientFactory.getInstance().enqueueProfile(new GetProfileRequest.ProfileCallback(mHandler) {
            @Override
            public void onProfile(Profiles profiles) {
                String profileId = profiles.getCurrent();

                if (!preserveLastSelectedUser && LoginManager.getInstance().isSectionsEmpty(profiles)) {
                    hideProgressWheel();
                    showGenericOkPopup(0,
                            AppResources.StringIds.ok_upper_case,
                            AppResources.StringIds.user_not_authorized_title,
                            AppResources.StringIds.user_not_authorized_message, null, null, true);
                } else
                    doLogin(profiles, profileId);

            }


            @Override
            public void onError(int errorCode) {
                hideProgressWheel();

                // Code 100 only shows an error dialog, posted through mHandler, and leaves the
                // stored login untouched. Any other code shows a toast, clears the stored cookies,
                // credentials and PIN of the last active user, shows the login fragment again and
                // records the failure.
                if (errorCode == 100) {
                    final String title = getString(AppResources.StringIds.error);
                    final String message = getString(AppResources.StringIds.alert_msg_api_version_error);
                    mHandler.post(() -> showError(title,message));
                } else {
                    Toast.makeText(getApplicationContext(), AppResources.StringIds.label_error_contacting_server, Toast.LENGTH_SHORT).show();

                    SurveyDetails previousActiveUser = LoginManager.getInstance().getLastActiveUser(getApplicationContext());
                    if (previousActiveUser != null && previousActiveUser.getPrimaryText() != null)
                        clearLoginInformations(previousActiveUser.getPrimaryText());

                    showLogin();
                    MixpanelManager.getInstance().trackLoginFailed(LoginManager.getInstance().getLastActiveUser(getApplicationContext()).getPrimaryText());
                }
            }

            private void showError(final String title, final String message) {
                showGenericErrorDialog(title, message);
            }
        }, oktaId);
    }

    @Override
    public final void showGenericErrorDialog(String title, String message) {
        show(GenericErrorDialogFragment.newInstance(title, message));
    }

    private void doLogin(final Profiles profiles, final String profileId) {
        final AbstractLoginActivity loginActivity = AbstractLoginActivity.this;
        // The request runs on the io scheduler, and both outcomes are handled on the main thread,
        // so the UI calls inside them are made there. On error the wheel is hidden and a snackbar
        // is shown, and the user stays on the login screen.
        ApiClientFactory.createPortalSurveyApi().getCurrentProfile().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(res -> initializeAndUpdateProfile(res.content.profile.getExtendedProfile(), profiles, profileId),
                error -> {
                    loginActivity.hideProgressWheel();
                    Snackbar snack = Snackbar.make(loginActivity.findViewById(android.R.id.content), AppResources.StringIds.label_error_contacting_server, Snackbar.LENGTH_SHORT);
                    snack.show();
                });
    }

    /**
     * Stores the extended profile and the list in the session first, then runs the admin check and
     * reads the current profile from the session to save its last-login timestamp. The stored
     * profiles are then loaded to decide between updating and inserting.
     */
    private void initializeAndUpdateProfile(final ExtendedProfile extendedProfile, final Profiles profiles, final String profileId) {
        SessionDataManager sessionDataManager = SessionDataManager.getInstance();
        sessionDataManager.setExtendedProfile(extendedProfile);
        sessionDataManager.saveProfiles(getApplicationContext(), profiles);
        LoginManager.getInstance().trySettingUserAsAdmin(this);

        Profile profile = sessionDataManager.getCurrentProfile();
        LoginManager.getInstance().saveUserLastLoginTimestamp(getApplicationContext(), profile);

        ProfilesProvider.getInstance().loadProfiles(getApplicationContext(), new ProviderFacade.SuccessCallback<Profiles>() {
            @Override
            public void onSuccess(Profiles dbProfiles) {
                hideProgressWheel();
                // If the stored load yields null or no profile list, the wheel is hidden and
                // nothing else happens, so the user stays on the login screen.
                if (dbProfiles != null && dbProfiles.getProfiles() != null) {
                    boolean wasProfilesFound = false;
                    for (Profile profile : dbProfiles) {
                        String dbProfileId = profile.getProfileId();
                        // A stored profile whose id matches the server's current id is updated in
                        // place. Only after a successful sync does the app register for push,
                        // schedule the offline report job and start the main activity. A sync
                        // error is only logged.
                        if (dbProfileId.equals(profileId)) {
                            wasProfilesFound = true;
                            // update profile data
                            ProfileSynchronizer.getInstance().synchProfile(getApplicationContext(), dbProfiles, profiles, new ProfileSynchronizer.ProfileSynchronizerListener<Profile>() {
                                @Override
                                public void onProfileSynchronized(Profile profile) {
                                    registerForPush();
                                    AbstractLoginActivity.this.startSyncReportJob();
                                    startMainActivity();
                                }

                                @Override
                                public void onProfileSynchronizeError() {
                                    Logger.logMessage("Error updating profile");

                                }
                            });

                        }
                    }
                    // No stored profile matched, so every server profile is inserted. This path
                    // registers for push and starts the main activity, but does not schedule the
                    // report job.
                    if (!wasProfilesFound) {
                        ProfileStore.getInstance().loadList(AbstractLoginActivity.this, profiles.getProfiles(), new ProviderFacade.FailableCallback<List<Profile>>() {
                            @Override
                            public void onSuccess(List<Profile> profiles) {
                                List<Link> links = new ArrayList<>();
                                for (Profile profile : profiles) {
                                    if (AppUtils.hasElements(profile.getLinks())) {
                                        for (Link link : profile.getLinks()) {
                                            // Each link gets a back reference to its owning
                                            // profile before the links are saved together.
                                            link.setUserProfile(profile);
                                            links.add(link);
                                        }
                                    }
                                }
                                if (AppUtils.hasElements(links)) {
                                    // The link save is not awaited; registerForPush and
                                    // startMainActivity below run at once, and a save failure is
                                    // only logged.
                                    ProviderFacade.getInstance().saveLinks(AbstractLoginActivity.this, new ProviderFacade.FailableCallback<List<Link>>() {
                                        @Override
                                        public void onSuccess(List<Link> ids) {

                                        }

                                        @Override
                                        public void onFailed() {
                                            Logger.logMessage("LINKS insertion failed");

                                        }
                                    }, links, false);
                                }
                                registerForPush();
                                startMainActivity();
                            }

                            @Override
                            public void onFailed() {
                                // An insert failure is only logged and the main activity is not
                                // started, so the user stays on the login screen.
                                Logger.logMessage("Error inserting profile in db");
                            }
                        }, true);
                    }
                }
            }
        }, true);
    }

    /**
     * Subclass hook that leaves the login screen; it is called only after profiles are stored in
     * the session.
     */
    protected abstract void startMainActivity();

    private void notifyLoginFailed(final String error, final String message) {
        show(GenericErrorDialogFragment.newInstance(error, message));
    }

    /**
     * Marks the user as logged out and deletes the saved PIN for the given username when it is
     * non-null. It then removes all cookies, and clears stored HTTP-auth and form credentials and
     * form data from the WebView database. A throwaway WebView is created only to clear its
     * history, cache (including disk files), find matches and SSL choices.
     */
    private void clearLoginInformations(String username) {
        LoginManager.getInstance().setLogout(this, true);
        if (username != null)
            LoginManager.getInstance().deletePinSaved(AbstractLoginActivity.this, username);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();

        final WebView webView = new WebView(this);

        WebViewDatabase mgr = WebViewDatabase.getInstance(this);
        mgr.clearHttpAuthUsernamePassword();
        mgr.clearUsernamePassword();
        mgr.clearFormData();

        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearMatches();
        webView.clearSslPreferences();
        webView.freeMemory();
    }

    @Override
    public void showProgressWheel() {
        // Avoid to show more than one progress pop up
        if (mProgressWheel == null) {
            mProgressWheel = ProgressWheelDialogFragment.newInstance();
            show(mProgressWheel);
        }
    }

    @Override
    public void hideProgressWheel() {
        if (mProgressWheel != null) {
            mProgressWheel.dismissAllowingStateLoss();
            mProgressWheel = null;
        }
    }

    /**
     * Logs out user
     * @param backToDefaultScreen if true goes back to initial screen otherwise nothing changes
     * @param logoutcallback optional callback for success, failure and error, may be null
     */
    @Override
    public void logout(final boolean backToDefaultScreen, final LogoutRequest.LogoutCallback logoutcallback) {
        // The username is read before the request, so the clearing in the callback targets the
        // user who was active when logout was called.
        final String username = LoginManager.getInstance().getLastActiveUser(this).getPrimaryText();

        // Online, local data is cleared only after the server confirms the logout; on failure or
        // error the callback is just forwarded. Offline, local data is cleared at once and the
        // caller still gets onFailure, because the server logout never ran.
        if (AppUtils.isNetworkAvailable(this))
            ApiClientFactory.getInstance().enqueueLogout(new LogoutRequest.LogoutCallback(mHandler) {
                @Override
                public void onSuccess() {
                    // Push subscriptions are removed through the subclass's hub before the local
                    // login data is cleared.
                    final NotificationHub azureNotification = getNotificationHub();
                    AzureNotificationManager.unregisterNotifications(azureNotification);

                    clearLoginInformations(username);
                    if (backToDefaultScreen)
                        showLogin();

                    if (logoutcallback != null)
                        logoutcallback.onSuccess();
                }

                @Override
                public void onFailure() {
                    if (logoutcallback != null)
                        logoutcallback.onFailure();
                }

                @Override
                public void onError(int errorCode) {
                    if (logoutcallback != null)
                        logoutcallback.onError(errorCode);
                }
            });
        else {
            clearLoginInformations(username);
            if (backToDefaultScreen)
                showLogin();

            if (logoutcallback != null)
                logoutcallback.onFailure();
        }

    }

    /**
     * Fetches the FCM token asynchronously. A failed task is skipped without any message, and
     * login continues. On success, the token is registered with the subclass's hub using the
     * stored notification preferences.
     */
    private void registerForPush() {
        final AbstractLoginActivity loginActivity = AbstractLoginActivity.this;
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>) task -> {
            if (!task.isSuccessful()) {
                return;
            }
            // Get the FCM Token
            String token = task.getResult().getToken();
            AzureNotificationManager.registerSubscriptions(token, loginActivity.getNotificationHub(), SettingsManager.getNotificationsPrefs());
        });

    }

    @Override
    public void showChangePwd() {
        show(WebResetPwdFragment.getInstance("https://portal.dealer.example/DPLogin/changePassword.jsp?isApp=true"), true);
    }

    @Override
    public void showForgotPwd() {
        show(WebResetPwdFragment.getInstance("https://portal.dealer.example/DPLogin/pwd/forgotPassword?isApp=true"), true);
    }

    public void showResetPwd(final String tokenId) {
        // Uri.encode escapes the token so characters such as & or = cannot alter the query string.
        show(WebResetPwdFragment.getInstance("https://portal.dealer.example/DPLogin/pwd/resetPassword?isApp=true&token=" + Uri.encode(tokenId)), true);
    }

    /**
     * Schedules a recurring SendQuestionnaireOfflineService job, tagged with the service's simple
     * class name. setReplaceCurrent(true) replaces any job with the same tag, so repeated logins
     * do not stack copies. The trigger window runs from 2 to 60 seconds. mustSchedule throws
     * instead of returning a result code when scheduling fails.
     */
    public void startSyncReportJob() {
        if (dispatcher != null) {
            Job myJob = dispatcher.newJobBuilder()
                    .setService(SendQuestionnaireOfflineService.class)
                    .setTag(SendQuestionnaireOfflineService.class.getSimpleName())
                    .setRecurring(true)
                    .setLifetime(1)
                    .setTrigger(com.firebase.jobdispatcher.Trigger.executionWindow(2, 60))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                    .setConstraints(new int[]{2})
                    .build();

            dispatcher.mustSchedule(myJob);
        }
    }

    /**
     * Subclass supplies the Azure hub used both to register push subscriptions and to remove them
     * at logout.
     */
    protected abstract NotificationHub getNotificationHub();



}
