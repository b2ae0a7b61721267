/*
 * Base activity that hosts the app's fragments and dialogs, runs password, offline and
 * profile-switch login, and decides on each resume whether to show login or refresh the session
 * tokens. A successful login saves the user, fetches the profile list and extended profile, and
 * syncs them into local storage. It then calls refresh, which restarts the activity with a
 * "refreshed" extra. The next onResume sees that extra, fetches two token sets in parallel and
 * redirects to a section. The static restartFromCurrent flag, set in onActivityResult, and
 * mIsLoginNeeded, set in onRestart, are both read in onResume, so the lifecycle order onRestart
 * then onResume matters. Subclasses supply the layout, the login activity, the notification hub
 * and the parts-detail screens; most show methods here only record the current Section.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertTask;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.display.DisplaySettings;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomeListener;
import com.evvolio.mobiledealerconnect.common.listener.ItemsCallback;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.PDFViewerFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebviewFragment;
import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusDetailsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusListFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.SearchEquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmSendQuestionnaireDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpContactMePopupDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorMessageDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.HotspotDetailDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ProgressWheelDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.home.AdaptiveFinancialServicesDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.home.AdaptivePartsDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.home.AdaptiveServiceDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSCreateIncidentFragment;
import com.evvolio.mobiledealerconnect.common.fragment.home.HomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.home.LookupBySerialNumberFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.CreatePinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginPinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.WebResetPwdFragment;
import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.AzureNotificationManager;
import com.evvolio.mobiledealerconnect.common.manager.CASManager;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.ProfileSynchronizer;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.NotificationsChannel;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.common.model.profile.ExtendedProfile;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.tokens.Token;
import com.evvolio.mobiledealerconnect.common.model.tokens.TokenFamily;
import com.evvolio.mobiledealerconnect.common.model.tokens.TokenType;
import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;
import com.evvolio.mobiledealerconnect.common.model.tokens.TokensBundle;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.a.CreditErrorMessages;
import com.evvolio.mobiledealerconnect.common.network.d.ImageDownloader;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetDealerPortalTokenResponse;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsNavigationTreeResponse;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.request.GetProfileRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LoginRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TrackAndTraceRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.notification.ConnectivityReceiver;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.entity.ProfileStore;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ProfilesProvider;
import com.evvolio.mobiledealerconnect.common.service.SendQuestionnaireOfflineService;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.evvolio.mobiledealerconnect.common.sync.WholegoodsCache;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;
import com.evvolio.mobiledealerconnect.common.util.AppFlags;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.ShareUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class MainActivity extends AbstractActivity implements NavigationView, ConnectivityReceiver.ConnectivityListener {

    /**
     * Action and extra names are built from the fully qualified class name. A local broadcast with
     * action BROADCAST_REPORT_EVENT_NAME whose message extra equals
     * BROADCAST_REPORT_MESSAGE_UPDATE, case ignored, makes the receiver below call
     * manageAlertIconReport.
     */
    public static final String BROADCAST_REPORT_EVENT_NAME = MainActivity.class.getName() + "BROADCAST_REPORT_EVENT_NAME";
    public static final String BROADCAST_REPORT_EVENT_MESSAGE = MainActivity.class.getName() + "BROADCAST_REPORT_EVENT_MESSAGE";
    public static final String BROADCAST_REPORT_MESSAGE_UPDATE = MainActivity.class.getName() + "BROADCAST_REPORT_MESSAGE_UPDATE";

    /**
     * handleDeepLink matches RESET_PASSWORD anywhere in the incoming URI string. PARAM_TOKEN names
     * the query parameter whose value is URI-encoded and appended to the reset-password page
     * address in showResetPwd.
     */
    public static final String RESET_PASSWORD = "resetPassword";
    public static final String PARAM_TOKEN = "token";

    /** Activity result request codes */
    private final static int CAMERA_PICTURE = 10;
    /**
     * In this class, startActivityForResult is called with GALLERY_PICTURE (showVideo),
     * GALLERY_KITKAT_PICTURE (showDocument) and LINK (openLink). onActivityResult treats every
     * code in this group as a return from an activity this one started, so onRestart skips the
     * login check.
     */
    private final static int GALLERY_PICTURE = 20;
    private final static int GALLERY_KITKAT_PICTURE = 30;
    private final static int VOICE_RECOGNITION = 40;
    private final static int TAKE_EPC_PICTURE = 50;
    private final static int SELECT_EPC_PICTURE = 60;
    private final static int LINK = 70;
    private final static int TAKE_VIDEO = 80;

    /** Whether the activity is coming back from an activity it started. **/
    private static Boolean restartFromCurrent = false;

    /** Consumers of header home and back presses, most recent first */
    protected final Deque<HeaderHomeListener> mHeaderHomePressedConsumers = new ArrayDeque<>();
    /**
     * push adds at the front of the deque, so peek in onBackPressed returns the most recently
     * registered consumer, and only that one is asked to handle Back.
     */
    private final Deque<ActivityBackListener> mBackPressedConsumers = new ArrayDeque<>();

    /**
     * Set in onCreate and cleared in onDestroy. Only applicationSingleSignOn checks it for null.
     * getDealerPortalToken, getProfileOnline, loginOnline and searchOnline use it directly, so
     * they need to run between those two callbacks.
     */
    private ApiClientFactory mNetworkService;

    /**
     * Three states: null until onRestart or onResume first sets it. onResume's null branch asks
     * LoginManager itself, and showLogin forces it to true.
     */
    private Boolean mIsLoginNeeded = null;
    /**
     * At most one progress dialog is tracked. showProgressWheel does nothing while this is set,
     * and hideProgressWheel dismisses it and clears it, so two nested show calls are undone by a
     * single hide.
     */
    private ProgressWheelDialogFragment mProgressWheel;
    /**
     * Created at the end of onCreate. logout cancels all of its jobs, and startSyncReportJob
     * schedules the recurring questionnaire job on it.
     */
    protected FirebaseJobDispatcher dispatcher;

    /**
     * Holds the last Section chosen by the show methods. redirectToSection reads it to decide
     * whether to pass through home before opening a notification's section.
     */
    private Section section;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in destroyReceivers. A
     * null intent or any other message is ignored.
     */
    private BroadcastReceiver mMessageNotificationReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String message = intent.getStringExtra(BROADCAST_REPORT_EVENT_MESSAGE);
                if (message != null && message.equalsIgnoreCase(BROADCAST_REPORT_MESSAGE_UPDATE)) {
                    manageAlertIconReport();
                }
            }
        }
    };

    /**
     * Built with this activity as its ConnectivityListener. It is registered in onCreate and
     * unregistered in onDestroy, and setReceiverEnabled switches it on in onResume and off in
     * onPause.
     */
    private ConnectivityReceiver mNetworkReceiver;

    /**
     * Returns false for every class; the argument is never read.
     */
    public final boolean isSelected(final Class<? extends AbstractFragment> aClass) {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved Bundle is present after the activity was recreated, so session data is restored
        // before anything below reads it. onRestoreInstanceState restores it again later in the
        // lifecycle.
        if (savedInstanceState != null) {
            SessionDataManager.getInstance().restoreState(savedInstanceState);
        }

        // register a listener to get the event of "report's alert icon update"
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageNotificationReportReceiver, new IntentFilter(BROADCAST_REPORT_EVENT_NAME));

        // initialize the Handler
        mHandler = new Handler();

        // Kept in a field so that onDestroy can null it; applicationSingleSignOn checks that.
        mNetworkService = ApiClientFactory.getInstance();

        // initialize ImageLoader
        initImageLoader();

        // DisplaySettings.type is static, so the most recently created activity sets it for the
        // whole process. A point.x of 2560 or more selects RETINA, e.g. 2560 gives RETINA and 1920
        // gives NORMAL.
        final Point point = AppUtils.getDisplaySize(this);
        if (point.x >= 2560) {
            DisplaySettings.type = DisplaySettings.DisplayType.RETINA;
        } else {
            DisplaySettings.type = DisplaySettings.DisplayType.NORMAL;
        }

        // Registered with the application-level broadcast system, unlike the local report
        // receiver, so destroyReceivers unregisters each one through its own manager.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerReceiver(mNetworkReceiver, intentFilter);

        // The content view is set before handleDeepLink, so the layout exists when a
        // reset-password link shows its fragment.
        setContentView(getLayout());

        // set initial section
        section = Section.MAIN;

        // Only the intent that created the activity is checked for a deep link. onNewIntent stores
        // later intents but does not call handleDeepLink.
        final Intent intent = getIntent();
        handleDeepLink(intent);

        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
    }

    /**
     * Matches by plain, case-sensitive substring on the whole URI. For example, a link containing
     * "resetPassword" with token=abc opens the reset page for "abc". If the token parameter is
     * absent, null is passed on.
     */
    private void handleDeepLink(final Intent intent) {
        final Uri data = intent.getData();
        if (data != null && data.toString().contains(RESET_PASSWORD)) {
            final String token = data.getQueryParameter(PARAM_TOKEN);
            showResetPwd(token);
        }
    }

    /**
     * ImageLoader is a process-wide singleton, so the early return keeps a recreated activity from
     * initialising it a second time. Images are cached in memory and on disk and loaded by three
     * threads at priority 1 through the app's own ImageDownloader, and the library's logging is
     * turned off.
     */
    private void initImageLoader() {
        // Create global configuration and initialize ImageLoader with this configuration
        // singleton
        if (ImageLoader.getInstance().isInited()) {
            return;
        }

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .build();

        ImageDownloader imageDownloader = new ImageDownloader(this, 10000,
                10000);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).imageDownloader(imageDownloader)
                .threadPoolSize(3).threadPriority(1)
                .defaultDisplayImageOptions(defaultOptions).build();

        ImageLoader.getInstance().init(config);

        L.disableLogging();

    }

    /**
     * Reads the last active user before any request, so the saved PIN is deleted for that user
     * even if the stored user changes later. Online, local login data is cleared only when the
     * server confirms; on failure or error the caller is told and nothing local changes. Offline,
     * local data is cleared at once and the caller still gets onFailure. Scheduled jobs are
     * cancelled right away in both branches, before any server reply.
     */
    public final void logout(final boolean showLogin, final LogoutRequest.LogoutCallback logoutCallback) {
        final SurveyDetails user = LoginManager.getInstance().getLastActiveUser(MainActivity.this);
        final String uid_logout = user.getPrimaryText();

        if (AppUtils.isNetworkAvailable(this)) {
            // The wrapper runs on mHandler. On success it unregisters push notifications from the
            // subclass's hub before clearing the login, then optionally shows login, then forwards
            // to the caller's callback if one was given.
            ApiClientFactory.getInstance().enqueueLogout(new LogoutRequest.LogoutCallback(mHandler) {
                @Override
                public void onSuccess() {
                    AzureNotificationManager.unregisterNotifications(getNotificationHub());
                    clearLoginInfo(uid_logout);
                    if (showLogin) {
                        showLogin();
                    }
                    if (logoutCallback != null) {
                        logoutCallback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (logoutCallback != null) {
                        logoutCallback.onFailure();
                    }
                }

                @Override
                public void onError(final int num) {
                    if (logoutCallback != null) {
                        logoutCallback.onError(num);
                    }
                }
            });
        } else {
            // With no network the server session is not ended, only the local one.
            clearLoginInfo(uid_logout);
            if (showLogin) {
                showLogin();
            }
            if (logoutCallback != null) {
                logoutCallback.onFailure();
            }
        }
        // Runs synchronously, before the asynchronous logout reply arrives.
        dispatcher.cancelAll();
    }

    /**
     * Marks the user as logged out and deletes that user's saved PIN, then wipes WebView cookies,
     * cache, HTTP-auth and saved passwords, form data, history and SSL choices. The throwaway
     * WebView exists only to reach the cache and history methods and is never attached to a view.
     * Because it creates a WebView, callers run it on the main thread, through mHandler callbacks
     * or main-thread Rx observers.
     */
    private void clearLoginInfo(final String user) {
        LoginManager.getInstance().setLogout(MainActivity.this, true);
        LoginManager.getInstance().deletePinSaved(MainActivity.this, user);
        // delete WebView cookies, cache and stored data
        CookieSyncManager.createInstance(MainActivity.this);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.removeAllCookie();
        mCookieManager.removeSessionCookie();
        WebView webView = new WebView(MainActivity.this);
        webView.clearCache(true);
        WebViewDatabase wdb = WebViewDatabase.getInstance(this);
        wdb.clearHttpAuthUsernamePassword();
        wdb.clearUsernamePassword();
        wdb.clearFormData();
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearMatches();
        webView.clearSslPreferences();
        webView.freeMemory();
    }

    /**
     * If the activity is not returning from one it started and a tertiary text is stored
     * (showLogin treats that as the PIN), LoginManager decides from its background timer whether
     * login is needed. Otherwise the timer is reset and login is skipped, e.g. after coming back
     * from the camera or a viewer.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        final LoginManager loginManager = LoginManager.getInstance();
        if (!restartFromCurrent && AppUtils.isNotEmpty(LoginManager.getInstance().getLastActiveUser(this).getTertiaryText())) {
            mIsLoginNeeded = loginManager.isLoginNeeded(this);
        } else {
            loginManager.resetBackgroundTimer();
            mIsLoginNeeded = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPause: the connectivity receiver is re-enabled and the download manager is
        // bound to this activity for as long as it is in the foreground.
        mNetworkReceiver.setReceiverEnabled(true);
        final DownloadManager manager = DownloadManager.getInstance();
        manager.bind(this);

        // The null branch also consults the background timer. The else branch keeps what onRestart
        // found, and also asks for login when the activity was opened from a notification and no
        // initial quality application name is stored.
        if (mIsLoginNeeded == null) {
            mIsLoginNeeded =
                    LoginManager.getInstance().isLoginNeeded(this)
                            || ("com.evvolio.mobiledealerconnect.ACTION_OPEN_FROM_NOTIFICATION".equals(getIntent().getAction())
                            && TextUtils.isEmpty(SessionDataManager.getInstance().getInitialQualityApplicationName(this)));
        } else {
            mIsLoginNeeded = mIsLoginNeeded || "com.evvolio.mobiledealerconnect.ACTION_OPEN_FROM_NOTIFICATION".equals(getIntent().getAction()) && TextUtils.isEmpty(SessionDataManager
                    .getInstance().getInitialQualityApplicationName(this));
        }

        // When AppFlags.enabled is set, showLogin finishes this activity; the rest of this method
        // still runs, but mIsLoginNeeded keeps the token path below from starting.
        if (mIsLoginNeeded) {
            showLogin();
        }

        // reset the flag only when coming back from an activity started by this one
        if (restartFromCurrent) {
            // The flag is consumed once, so the next plain resume goes through the normal login
            // check again.
            restartFromCurrent = false;
        } else if (!mIsLoginNeeded) {
            // refresh() sets this extra before restarting the activity, so after a login this path
            // runs once to fetch tokens. An intent opened from a notification also takes it.
            final boolean refreshed = getIntent().getBooleanExtra("bundle_key_activity_refreshed", false);
            final boolean openNotification = "com.evvolio.mobiledealerconnect.ACTION_OPEN_FROM_NOTIFICATION".equals(getIntent().getAction());
            if (refreshed || openNotification) {
                showProgressWheel();
                String qualityApplicationName = SessionDataManager.getInstance().getInitialQualityApplicationName(MainActivity.this);
                // Needs both a stored quality application name and a live connection; otherwise
                // the else branch goes straight to home without tokens.
                if (!TextUtils.isEmpty(qualityApplicationName) && AppUtils.isNetworkConnected(this)) {

                    // zip waits for both token responses, each fetched on its own new thread, and
                    // merges them into one TokensBundle keyed by family, CPDP from the named
                    // application and CAS from the general fetch. If either call fails, only the
                    // error handler runs: the user is logged out locally and sent to login.
                    io.reactivex.Observable
                            .zip(ApiClientFactory.createPortalApi().fetchTokensFor(qualityApplicationName).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()),
                                    ApiClientFactory.createPortalApi().fetchTokens().subscribeOn(io.reactivex.schedulers.Schedulers.newThread()),
                                    (cpdpLoginResponse, casLoginResponse) -> {
                                        TokensBundle tokensBundle = new TokensBundle();
                                        tokensBundle.add(TokenFamily.CPDP, cpdpLoginResponse.getTokens());
                                        tokensBundle.add(TokenFamily.CAS, casLoginResponse.getTokens());
                                        return tokensBundle;
                                    })
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                    (bundle) -> {
                                        Tokens cpdpTokens = bundle.getTokensByFamily(TokenFamily.CPDP);
                                        Tokens casTokens = bundle.getTokensByFamily(TokenFamily.CAS);

                                        // Survey parameters get the CPDP tokens and CASManager
                                        // gets the CAS tokens; showCreditAppStatus later reads the
                                        // USER_ID token from CASManager.
                                        SurveyManager.getInstance().setParamsConnectionSurvey(cpdpTokens, MainActivity.this);
                                        CASManager.getInstance().setTokens(casTokens);
                                        // Clearing the extra on the stored intent keeps a later
                                        // resume of this same instance from fetching tokens again.
                                        getIntent().putExtra("bundle_key_activity_refreshed", false);
                                        LoginManager.getInstance().resetBackgroundTimer();
                                        // The recurring sync job is scheduled only after tokens
                                        // are stored, and it is re-scheduled on every successful
                                        // refresh; setReplaceCurrent keeps that from stacking
                                        // jobs.
                                        startSyncReportJob();
                                        hideProgressWheel();
                                        // Redirects last, after the progress dialog is gone, so
                                        // any grid-menu dialog removal and section change happen
                                        // on a clean screen.
                                        redirectToSection();
                                    },
                                    (error) -> {
                                        // Any failure of either token call lands here; the stored
                                        // user's login data is wiped before the failure is tracked
                                        // and login is shown.
                                        MainActivity.this.hideProgressWheel();
                                        Toast.makeText(getApplicationContext(), AppResources.StringIds.label_error_contacting_server, Toast.LENGTH_SHORT).show();
                                        final SurveyDetails user = LoginManager.getInstance().getLastActiveUser(getApplicationContext());
                                        if (user != null && user.getPrimaryText() != null) {
                                            clearLoginInfo(user.getPrimaryText());
                                        }
                                        MixpanelManager.getInstance().trackLoginFailed(LoginManager.getInstance()
                                                .getLastActiveUser(getApplicationContext()).getPrimaryText());
                                        showLogin();
                                    });
                } else {
                    // With no quality application name, or offline (after an offline login), there is
                    // nothing to log in to. The refresh marker is cleared and the home section is shown directly.
                    getIntent().putExtra("bundle_key_activity_refreshed", false);
                    showHome(false);
                    LoginManager.getInstance().resetBackgroundTimer();
                    hideProgressWheel();
                }
            }
        }
    }

    /**
     * Schedules SendQuestionnaireOfflineService as a recurring job tagged with the service's
     * simple name. setReplaceCurrent(true) swaps out an existing job with the same tag, and the
     * execution window lets it run between 2 and 60 seconds after scheduling. mustSchedule throws
     * if the job cannot be scheduled. Before onCreate has created the dispatcher, nothing is
     * scheduled.
     */
    public void startSyncReportJob() {
        if (this.dispatcher != null) {
            final Job job = this.dispatcher.newJobBuilder()
                    .setService(SendQuestionnaireOfflineService.class)
                    .setTag(SendQuestionnaireOfflineService.class.getSimpleName())
                    .setRecurring(true)
                    .setLifetime(1)
                    .setTrigger(Trigger.executionWindow(2, 60))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                    .setConstraints(new int[]{2})
                    .build();
            this.dispatcher.mustSchedule(job);
        }
    }

    /**
     * Removes a visible grid-menu dialog first. For a notification intent the "type" extra picks
     * CPDP, D2D or OT1, and home is shown first only when the activity is not already in that
     * section. For example, type D2D while in MAIN calls showHome(false) and then showD2d(true).
     * An unknown type changes nothing; a non-notification intent just goes home.
     */
    private void redirectToSection() {
        final Fragment fragment = getVisibleGridMenuDialog();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).remove(fragment).commit();
        }
        // if the item was a notification check show appropriate fragment
        if ("com.evvolio.mobiledealerconnect.ACTION_OPEN_FROM_NOTIFICATION".equals(getIntent().getAction())) {
            final String notificationType = getIntent().getStringExtra("type");

            if (NotificationsChannel.CPDP.equals(notificationType)) {
                if (!getSection().equals(Section.INITIAL_QUALITY)) {
                    showHome(false);
                }
                showInitialQuality(false, true, false, StringUtils.emptyValue);
            } else if (NotificationsChannel.D2D.equals(notificationType)) {
                if (!getSection().equals(Section.D2D)) {
                    showHome(false);
                }
                showD2d(true);
            } else if (NotificationsChannel.OT1.equals(notificationType)) {
                if (!getSection().equals(Section.OT1)) {
                    showHome(false);
                }
                showOt1();
            }
        } else {
            showHome(false);
        }
    }

    /**
     * Starts the background timer as the activity leaves the foreground; the resume path resets it
     * when login is not needed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LoginManager.getInstance().startBackgroundTimer();
        mNetworkReceiver.setReceiverEnabled(false);

        final DownloadManager manager = DownloadManager.getInstance();
        // Count listeners are cleared before unbinding, so no download progress reaches this
        // activity while it is paused.
        manager.clearCountListeners();
        manager.unbind(this);
    }

    @Override
    protected void onDestroy() {
        // Both fields are cleared before super.onDestroy. applicationSingleSignOn's null check
        // makes it do nothing after this point.
        mNetworkService = null;
        mHandler = null;
        // Sends any queued analytics events before the activity goes away.
        MixpanelManager.getInstance().flushMixpanel();
        destroyReceivers();
        super.onDestroy();
    }

    /**
     * Each receiver is unregistered through the manager it was registered with in onCreate.
     * Unregistering one that is not registered throws IllegalArgumentException, so this runs once
     * per onCreate.
     */
    private void destroyReceivers() {
        // unregister the receiver for messages notification's report
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageNotificationReportReceiver);

        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Only the most recent back consumer is asked, and returning true stops all further handling.
     * The "TAG_ADDED" fragment is looked up before super pops the stack; if none existed, the
     * footer is refreshed for the page that is current after the pop. The default action bar is
     * restored unless a DPSCreateIncidentFragment is visible.
     */
    @Override
    public void onBackPressed() {

        // check if any fragment wants to consume Back button press
        if ((mBackPressedConsumers.size() > 0 && mBackPressedConsumers.peek() != null) && mBackPressedConsumers.peek().onActivityBackPressed()) {
            return;
        }

        Fragment topOfPile = getSupportFragmentManager().findFragmentByTag("TAG_ADDED");

        if (!isThisFragmentShown(DPSCreateIncidentFragment.class)) {
            initActionBarDefault();
        }

        super.onBackPressed();

        if (topOfPile == null) {
            refreshFooter(getCurrentPage());
        }
    }

    /**
     * A null callback is replaced by a no-op one, so the token request is still sent with nobody
     * listening. After onDestroy, mNetworkService is null and no request is sent.
     */
    @Override
    public final void applicationSingleSignOn(final String targetApplicationId, final TokenRequest.TokenCallback callback) {
        final TokenRequest.TokenCallback tokenCallback = callback == null ? new TokenRequest.TokenCallback(mHandler) {

            @Override
            public void notifyError(final int num) {
                // Do Nothing!
            }

            @Override
            public void notifySuccess(final TokenResponse response) {
                // Do Nothing!
            }
        } : callback;

        if (mNetworkService != null) {
            mNetworkService.enqueueRequest(tokenCallback, targetApplicationId);
        }
    }

    /**
     * With no listener given, a login failure shows a warning dialog with the server's message and
     * every other outcome is ignored. mNetworkService is used without a null check.
     */
    @Override
    public final void getDealerPortalToken(final DealerLoginTask.LoginListener loginListener, final String password,
            final boolean serialOptional, final String userId) {
        final DealerLoginTask.LoginListener listener = loginListener == null ? new DealerLoginTask.LoginListener(mHandler) {

            @Override
            public void onLoginFailed(final String error) {
                final String title = getString(AppResources.StringIds.warning);
                showGenericErrorDialog(title, error);

            }

            @Override
            public void onRequestFailed(final int num) {
                // Do Nothing!
            }

            @Override
            public void onLoginSuccess(final GetDealerPortalTokenResponse loginResponse) {
                // Do Nothing!
            }
        } : loginListener;
        mNetworkService.enqueueSubmit(listener, password, serialOptional, userId);
    }

    /**
     * Called after password login with (null, false) and after a profile switch with (dealer brand
     * id, true). On a first login, a profile list with no sections shows the not-authorized popup
     * and stops; a switch skips that check. Error code 100 shows the API-version dialog. Any other
     * error shows a toast, wipes login data, returns to login and tracks the failure.
     */
    private void getProfileOnline(final String userId, final Boolean isSwitch) {
        mNetworkService.enqueueProfile(new GetProfileRequest.ProfileCallback(mHandler) {

            @Override
            public void onProfile(Profiles profiles) {
                String currentProfileId = profiles.getCurrent();
                if (!isSwitch && LoginManager.getInstance().isSectionsEmpty(profiles)) {
                    hideProgressWheel();
                    showGenericOkPopup(0,
                            AppResources.StringIds.ok_upper_case,
                            AppResources.StringIds.user_not_authorized_title,
                            AppResources.StringIds.user_not_authorized_message,
                            null, null, true);
                } else {
                    doLogin(profiles, currentProfileId);
                }
            }

            @Override
            public void onError(final int num) {

                hideProgressWheel();

                if (num == 100) {
                    final String title = getString(AppResources.StringIds.error);
                    final String message = getString(AppResources.StringIds.alert_msg_api_version_error);
                    // The dialog is posted through mHandler rather than shown directly in the
                    // callback.
                    MainActivity.this.mHandler.post(() -> showErrorDialog(title, message));
                } else {
                    Toast.makeText(getApplicationContext(), AppResources.StringIds.label_error_contacting_server, Toast.LENGTH_SHORT).show();
                    final SurveyDetails user = LoginManager.getInstance().getLastActiveUser(getApplicationContext());
                    if (user != null && user.getPrimaryText() != null) {
                        clearLoginInfo(user.getPrimaryText());
                    }
                    showLogin();
                    MixpanelManager.getInstance().trackLoginFailed(LoginManager.getInstance().getLastActiveUser(getApplicationContext()).getPrimaryText());
                }
            }

            // Local helper so the posted lambda calls the outer showGenericErrorDialog with the
            // two strings read earlier.
            private void showErrorDialog(String title, String message) {
                showGenericErrorDialog(title, message);
            }
        }, userId);
    }

    /**
     * Fetches the extended profile on an I/O thread and handles the result on the main thread. On
     * error the progress wheel is hidden and only a Snackbar appears, so the user stays on the
     * login screen without the profiles being stored.
     */
    @SuppressLint("CheckResult")
    private void doLogin(Profiles profiles, String currentProfileId) {
        ApiClientFactory.createPortalSurveyApi().getCurrentProfile().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        (data) -> initializeAndUpdateProfile(data.content.profile.getExtendedProfile(), profiles, currentProfileId),
                        (error) -> {
                            MainActivity.this.hideProgressWheel();
                            Snackbar.make(MainActivity.this.findViewById(android.R.id.content), AppResources.StringIds.label_error_contacting_server, Snackbar.LENGTH_LONG).show();
                        });
    }

    /**
     * Saves the server profile list and extended profile in SessionDataManager first, then reads
     * the current profile back from it to stamp the login time, tracks the login and registers for
     * push. It then loads the stored profiles. Each stored profile whose id matches
     * currentProfileId is synchronised and refreshes the activity whether or not the sync
     * succeeds. If none match, the server list is written to local storage, its links are saved
     * and the activity refreshes.
     */
    private void initializeAndUpdateProfile(final ExtendedProfile extendedProfile, final Profiles profiles, final String currentProfileId) {
        // initialize the session data manager
        final SessionDataManager sessionData = SessionDataManager.getInstance();
        //save profiles list of user
        sessionData.saveProfiles(getApplicationContext(), profiles);

        sessionData.setExtendedProfile(extendedProfile);

        LoginManager.getInstance().trySettingUserAsAdmin(this);

        final Profile defProfile = SessionDataManager.getInstance().getCurrentProfile();
        // save login timestamp on profile
        LoginManager.getInstance().saveUserLastLoginTimestamp(getApplicationContext(), defProfile);
        // save mixpanel login tracker
        MixpanelManager.getInstance().tracklogin(getApplicationContext());
        // register for push notifications
        registerForPush();

        ProfilesProvider.getInstance().loadProfiles(getApplicationContext(), new ProviderFacade.SuccessCallback<Profiles>() {
            @Override
            public void onSuccess(Profiles profilesResult) {

                // With nothing loaded, the wheel is hidden and no refresh happens, so the user
                // stays where they are.
                if (profilesResult == null || profilesResult.getProfiles() == null) {
                    hideProgressWheel();
                    return;
                }

                // Each match starts its own synchronisation, so two stored profiles with the
                // current id would each call refresh.
                int profilesFoundCount = 0;

                for (final Profile profile : profilesResult) {

                    if (profile.getProfileId().equals(currentProfileId)) {
                        profilesFoundCount++;
                        ProfileSynchronizer.getInstance().synchProfile(getApplicationContext(), profilesResult, profiles,
                                new ProfileSynchronizer.ProfileSynchronizerListener<Profile>() {

                                    @Override
                                    public void onProfileSynchronized(Profile data) {
                                        // refresh the Activity when the Profile is updated.
                                        refresh();
                                    }

                                    @Override
                                    public void onProfileSynchronizeError() {
                                        // in case of failed profile update, just refresh
                                        Logger.logMessage("Error updating profile");
                                        refresh();
                                    }
                                });
                    }
                }

                // No stored copy of the current profile: this is treated as a first login on this
                // device, so the server list is stored from scratch.
                if (profilesFoundCount == 0) {
                    ProfileStore.getInstance().loadList(MainActivity.this, profiles.getProfiles(), new ProviderFacade.FailableCallback<List<Profile>>() {
                        @Override
                        public void onSuccess(List<Profile> profileFromSaveResult) {
                            // Every link gets a back-reference to the profile that owns it before
                            // being gathered into one list for a single save call.
                            List<Link> links = new ArrayList<Link>();
                            for (Profile profileResult : profileFromSaveResult) {
                                if (AppUtils.hasElements(profileResult.getLinks())) {
                                    for (Link linkResult : profileResult.getLinks()) {
                                        linkResult.setUserProfile(profileResult);
                                        links.add(linkResult);
                                    }
                                }
                            }
                            // saveLinks is started, and refresh is called right after without
                            // waiting for its callback; its success handler is empty.
                            if (AppUtils.hasElements(links)) {
                                ProviderFacade.getInstance().saveLinks(MainActivity.this, new ProviderFacade.FailableCallback<List<Link>>() {
                                    @Override
                                    public void onSuccess(List<Link> resultLinks) {
                                    }

                                    @Override
                                    public void onFailed() {
                                        Logger.logMessage("LINKS insertion failed");
                                    }
                                }, links, false);
                            }
                            // refresh the Activity
                            refresh();
                        }

                        @Override
                        public void onFailed() {
                            Logger.logMessage("Error inserting profile in db");
                            // A failed insert still refreshes, so the session data saved above is
                            // used even though local storage was not updated.
                            refresh();
                        }
                    }, true);

                }
            }
        }, true);
    }

    /**
     * Asks for the Firebase instance ID token. An unsuccessful task ends silently; a successful
     * one registers the token with the subclass's notification hub, using the saved notification
     * preferences.
     */
    private void registerForPush() {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>) task -> {
            if (!task.isSuccessful()) {
                return;
            }
            // Get new Instance ID token and register it with the Hub
            AzureNotificationManager.registerSubscriptions(task.getResult().getToken(), getNotificationHub(),
                    SettingsManager.getNotificationsPrefs());
        });
    }

    /**
     * Offline login: profiles come only from local storage, are copied into the session and the
     * activity is refreshed; onResume then goes home without tokens because the device is offline.
     */
    private void getProfileOffline() {
        ProviderFacade.getInstance().loadProfiles(MainActivity.this, new ProviderFacade.SuccessCallback<Profiles>() {
            @Override
            public void onSuccess(final Profiles profiles) {
                hideProgressWheel();
                SessionDataManager.getInstance().saveProfiles(getApplicationContext(), profiles);

                refresh();
            }
        }, true);
    }

    /**
     * Adapts the cache's SyncCallback to the request callback. A string error is dropped, while
     * resource-id errors and content-updated events are forwarded. A null callback is tolerated
     * for every event.
     */
    @Override
    public final void getWholegoodsContent(final String contentId, final String contentService,
            final WholegoodsContentRequest.WholegoodsContentCallback wholegoodsContentCallback) {
        final SyncCallback<Content> callback = new SyncCallback<Content>() {

            @Override
            public void onData(final Content data) {
                final GetWholegoodsContentResponse responseObj = new GetWholegoodsContentResponse();
                responseObj.setContent(data);

                if (wholegoodsContentCallback != null) {
                    wholegoodsContentCallback.getWholegoodsContentPerformed(responseObj);
                }
            }

            @Override
            public void onError(final String error) {
                // Do Nothing!
            }

            @Override
            public void onErrorResource(final int errorMessageId) {
                if (wholegoodsContentCallback != null) {
                    wholegoodsContentCallback.getWholegoodsContentFailed(errorMessageId);
                }
            }

            @Override
            public void onContentUpdated(final Content previousContent, final Content currentContent) {
                if (wholegoodsContentCallback != null) {
                    wholegoodsContentCallback.getWholegoodsContentSynchroFinished(previousContent, currentContent);
                }
            }
        };
        WholegoodsCache.getInstance().loadContent(MainActivity.this, contentId, contentService, mHandler, callback);
    }

    /**
     * Requires a current profile with a non-empty dealer brand id; without one, a network error
     * dialog is shown and the app returns home. The nodeId is passed back unchanged on success, so
     * the caller knows which node the folders belong to. navigationTreeCallback must not be null.
     */
    @Override
    public final void getWholegoodsNavigationTree(final NavigationTreeRequest.NavigationTreeCallback navigationTreeCallback, final String nodeId) {

        final Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        if (profile == null || !AppUtils.isNotEmpty(profile.getDealerBrandId())) {
            hideProgressWheel();
            notifyLoginFailed(getString(AppResources.StringIds.label_error), getString(AppResources.StringIds.error_network));
            showHome(false);
            return;
        }

        final String dealerBrandId = profile.getDealerBrandId();
        final SyncCallback<List<Folder>> callback = new SyncCallback<List<Folder>>() {
            @Override
            public void onData(final List<Folder> data) {
                Logger.logMessage("sync nav tree finita: " + data);
                final GetWholegoodsNavigationTreeResponse responseObj = new GetWholegoodsNavigationTreeResponse();
                responseObj.setFolders(data);
                navigationTreeCallback.onSuccess(responseObj, nodeId);
            }

            @Override
            public void onError(final String error) {
                navigationTreeCallback.onFailure(error);
            }

            @Override
            public void onErrorResource(final int errorMessageId) {
                navigationTreeCallback.onError(errorMessageId);
            }
        };

        WholegoodsCache.getInstance().loadNavigationTree(MainActivity.this, mHandler, callback, nodeId, dealerBrandId);
    }

    /**
     * Loads the given profile's collections from local storage and passes them to the callback.
     */
    public final void getCollections(ProviderFacade.SuccessCallback<List<com.evvolio.mobiledealerconnect.common.model.Collection>> callback, Profile profile) {
        ProviderFacade.getInstance().loadProfileCollections(MainActivity.this, profile, callback, true);
    }

    /**
     * Online, the previous session is logged out without showing login and the new login starts at
     * once; logout is asynchronous, so the two requests may overlap. Offline, the credentials are
     * checked against the last stored user.
     */
    @Override
    public final void loginWithPassword(final SurveyDetails secret, final StatusFlags statusFlags) {
        if (AppUtils.isNetworkConnected(this)) {
            logout(false, null);
            loginOnline(secret, statusFlags);
        } else {
            loginOffline(secret, statusFlags);
        }
    }

    /**
     * Offline login succeeds only when both primary and secondary text exactly equal the last
     * stored user's, case-sensitive. For example, a stored user "alice" does not match "Alice". On
     * a match the user settings are saved and stored profiles are loaded; otherwise a
     * no-connectivity error is shown.
     */
    private void loginOffline(final SurveyDetails surveyDetails, final StatusFlags statusFlags) {
        showProgressWheel();

        SurveyDetails oldLogin = LoginManager.getInstance().getLastActiveUser(this);
        if (oldLogin.getPrimaryText().equals(surveyDetails.getPrimaryText())
                && oldLogin.getSecondaryText().equals(surveyDetails.getSecondaryText())) {
            LoginManager.getInstance().saveUserSettings(this, statusFlags, surveyDetails.getPrimaryText());
            getProfileOffline();
        } else {
            hideProgressWheel();
            notifyLoginFailed(getString(AppResources.StringIds.label_error),
                    getString(AppResources.StringIds.alert_msg_no_connectivity1));
        }
    }

    /**
     * On success the user is saved as the current active user (flag true) together with the
     * settings, then getProfileOnline(null, false) continues the flow. A request error shows a
     * generic server error and a login failure shows the server's message; both are tracked as
     * failed logins.
     */
    private void loginOnline(final SurveyDetails secret, final StatusFlags statusFlags) {
        showProgressWheel();

        mNetworkService.enqueuePasswordLogin(new LoginRequest.LoginCallback(mHandler) {

            @Override
            public void onSuccess() {
                Logger.logMessage("loginPerformed()");

                LoginManager.getInstance().saveCurrentActiveUser(MainActivity.this, secret, true);
                LoginManager.getInstance().saveUserSettings(MainActivity.this, statusFlags, secret.getPrimaryText());

                getProfileOnline(null, false);
            }

            @Override
            public void onError(final int num) {
                Logger.logMessage("loginError()");

                MainActivity.this.hideProgressWheel();

                final String title = getString(AppResources.StringIds.label_error);
                final String message = getString(AppResources.StringIds.label_error_contacting_server);
                notifyLoginFailed(title, message);
                MixpanelManager.getInstance().trackLoginFailed(secret.getPrimaryText());
            }

            @Override
            public void onFailure(final String error) {
                Logger.logMessage("loginFailed()");

                MainActivity.this.hideProgressWheel();

                final String title = getString(AppResources.StringIds.label_error);
                notifyLoginFailed(title, error);
                MixpanelManager.getInstance().trackLoginFailed(secret.getPrimaryText());
            }
        }, secret.getPrimaryText(), secret.getSecondaryText());
    }

    /**
     * Login errors share one dialog type, shown through the base class's dialog show.
     */
    private void notifyLoginFailed(final String title, final String message) {
        final GenericErrorDialogFragment newInstance = GenericErrorDialogFragment.newInstance(title, message);
        show(newInstance);
    }

    /**
     * When AppFlags.enabled is set, login happens in a separate activity and this one finishes.
     * Otherwise the login fragment is shown here and the timer is reset. If a PIN is requested and
     * stored, the PIN fragment is used. If a PIN is requested but none is stored, the PIN option
     * is turned off and saved, and the password fragment is shown, e.g. after clearLoginInfo
     * deleted the PIN.
     */
    private void showLogin() {
        if (AppFlags.enabled) {
            showLoginActivity();
            finish();
        } else {
            mIsLoginNeeded = true;
            LoginManager.getInstance().resetBackgroundTimer();
            final SurveyDetails oldLogin = LoginManager.getInstance().getLastActiveUser(this);
            final StatusFlags statusFlags = LoginManager.getInstance().getUserSettings(this, oldLogin.getPrimaryText());
            AbstractFragment loginFragment = LoginFragment.newInstance(oldLogin, statusFlags);
            final boolean showPin =
                    LoginManager.getInstance().isPinRequested(this, oldLogin.getPrimaryText());
            if (showPin) {
                final boolean hasPin = AppUtils.isNotEmpty(oldLogin.getTertiaryText());
                if (hasPin) {
                    loginFragment = LoginPinFragment.newInstance(oldLogin, statusFlags);
                } else {
                    // disable PIN inserted
                    statusFlags.setVisible(false);
                    LoginManager.getInstance().saveUserSettings(this, statusFlags, oldLogin.getPrimaryText());
                }
            }

            show(loginFragment, true);
        }
    }

    /**
     * Same stored user and settings as showLogin, but always the password fragment, passed with
     * false where showLogin passes true.
     */
    @Override
    public final void showLoginWithUsernamePassword() {
        final SurveyDetails oldLogin = LoginManager.getInstance().getLastActiveUser(this);
        final StatusFlags statusFlags = LoginManager.getInstance().getUserSettings(this, oldLogin.getPrimaryText());

        show(LoginFragment.newInstance(oldLogin, statusFlags), false);
    }

    /**
     * Shows home, then resets the action bar, which showHome alone does not do in this class.
     */
    public final void showHomeAndRestoreActionBar(final boolean removeAllAboveInBackStack) {
        showHome(removeAllAboveInBackStack);
        initActionBarDefault();
    }

    /**
     * Results are saved locally for this pso before the section changes and the detail screen
     * opens, so showPartsHistory can show them offline later. Failure and error only hide the
     * wheel, with no message.
     */
    @Override
    public final void searchOnline(final int pso) {

        showProgressWheel();

        mNetworkService.enqueueTrackAndTrace(new TrackAndTraceRequest.TrackAndTraceCallback(mHandler) {

            @Override
            public void onSuccess(final SearchResponse searchResponse) {

                savePartsDataPermanently(searchResponse, pso);

                MainActivity.this.hideProgressWheel();

                MainActivity.this.setSection(Section.PART_DETAIL);

                MainActivity.this.showPartsDetail(searchResponse.getItems(), pso);
            }

            @Override
            public void onFailure(final String error) {
                MainActivity.this.hideProgressWheel();

            }

            @Override
            public void onError(final int num) {
                MainActivity.this.hideProgressWheel();
            }
        }, pso);
    }

    /**
     * Reads every stored track-and-trace row (no selection) through an AsyncQueryHandler;
     * onQueryComplete runs on the thread that created the handler. An empty or null cursor gives
     * an empty list, and the callback is still called.
     */
    @Override
    public final void searchLocal(final ItemsCallback callback) {
        showProgressWheel();

        final AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(getContentResolver()) {

            @Override
            protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
                final List<Item> items = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final Item item = new Item();
                        item.carrier = CursorUtils.getString(cursor, "TrackTraceItem.carrier");
                        item.dealerCode = CursorUtils.getString(cursor, "TrackTraceItem.sapCode");
                        item.depot = CursorUtils.getString(cursor, "TrackTraceItem.depot");
                        item.destination = CursorUtils.getString(cursor, "TrackTraceItem.destination");
                        // Dates are stored as longs and turned back into decimal strings, e.g.
                        // 1500000000000 becomes "1500000000000"; savePartsDataPermanently does the
                        // reverse with Long.parseLong.
                        item.expDeliveryDate = Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(CursorUtils
                                .stripTablePrefix("TrackTraceItem.expDeliveryDate"))));
                        item.lastScanDate = Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(
                                CursorUtils.stripTablePrefix("TrackTraceItem.lastScanDate"))));
                        item.lastScanLocation = CursorUtils.getString(cursor, "TrackTraceItem.lastScanLocation");
                        // pso is parsed from its string form, so a stored value that is not an
                        // integer throws here.
                        item.pso = Integer.parseInt(CursorUtils.getString(cursor, "TrackTraceItem.pso"));
                        item.shipDate = Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(
                                CursorUtils.stripTablePrefix("TrackTraceItem.shipDate"))));
                        item.status = CursorUtils.getString(cursor, "TrackTraceItem.status");
                        item.trackingNumber = CursorUtils.getString(cursor, "TrackTraceItem.trackingNumber");
                        items.add(item);
                    } while (cursor.moveToNext());
                }
                MainActivity.this.hideProgressWheel();
                callback.onSuccess(items);
            }
        };
        asyncQueryHandler.startQuery(0, null, DealerProviderContract.TrackTraceItemTable.CONTENT_URI,
                DealerProviderContract.TrackTraceItemTable.COLUMNS, null, null,
                null);
    }

    /**
     * Null responses or item lists are ignored. Each item becomes one ContentValues row; a date
     * that Long.parseLong rejects, whether null, empty or text, is left out of the row rather than
     * stopping the save. The rows go to a DeleteQueryHandler built with the "pso=?" selection for
     * this pso and a BulkInsertTask of all rows, so that rows for this pso are replaced.
     */
    @Override
    public final void savePartsDataPermanently(final SearchResponse searchResponse, final int pso) {
        if (searchResponse != null && searchResponse.getItems() != null) {
            final ContentResolver contentResolver = getContentResolver();
            final ContentValues[] values;
            final List<ContentValues> itemsValuesList = new LinkedList<>();

            for (final Item itemResult : searchResponse.getItems()) {
                final ContentValues value = new ContentValues();
                value.put("TrackTraceItem.carrier", itemResult.carrier);
                value.put("TrackTraceItem.sapCode", itemResult.dealerCode);
                value.put("TrackTraceItem.depot", itemResult.depot);
                value.put("TrackTraceItem.destination", itemResult.destination);

                try {
                    value.put("TrackTraceItem.expDeliveryDate", Long.parseLong(itemResult.expDeliveryDate));
                } catch (NumberFormatException e) {
                }

                try {
                    value.put("TrackTraceItem.lastScanDate", Long.parseLong(itemResult.lastScanDate));
                } catch (NumberFormatException e) {
                }

                value.put("TrackTraceItem.lastScanLocation", itemResult.lastScanLocation);
                value.put("TrackTraceItem.pso", itemResult.pso);

                try {
                    value.put("TrackTraceItem.shipDate", Long.parseLong(itemResult.shipDate));
                } catch (NumberFormatException e) {
                }

                value.put("TrackTraceItem.status", itemResult.status);
                value.put("TrackTraceItem.trackingNumber", itemResult.trackingNumber);

                itemsValuesList.add(value);
            }
            // The array is sized to the list, so toArray fills it in place; an empty item list
            // gives an empty array.
            values = itemsValuesList.toArray(new ContentValues[itemsValuesList.size()]);

            final DeleteQueryHandler handler = new DeleteQueryHandler(contentResolver, DealerProviderContract.TrackTraceItemTable.CONTENT_URI,
                    "TrackTraceItem.pso=?", new String[] { String.valueOf(pso) },
                    new BulkInsertTask(contentResolver, DealerProviderContract.TrackTraceItemTable.CONTENT_URI, values, null));

            // onComplete is called directly here rather than waiting on a prior query.
            handler.onComplete();
        }
    }

    /**
     * Shows the financial services dialog.
     */
    @Override
    public final void showFinancialServices() {
        final AdaptiveFinancialServicesDialogFragment newInstance = AdaptiveFinancialServicesDialogFragment
                .newInstance();
        show(newInstance);
    }

    /**
     * Shows the parts dialog.
     */
    @Override
    public final void showParts() {
        final AdaptivePartsDialogFragment newInstance = AdaptivePartsDialogFragment.newInstance();
        show(newInstance);
    }

    /**
     * Shows the service dialog.
     */
    @Override
    public final void showService() {
        final AdaptiveServiceDialogFragment newInstance = AdaptiveServiceDialogFragment.newInstance();
        show(newInstance);
    }

    /**
     * Adds the web view fragment without replacing the current page.
     */
    @Override
    public final void showWebViewFragment(final String url, final boolean showTitle) {
        final WebviewFragment newInstance = WebviewFragment.newInstance(url, showTitle);
        showAdding(newInstance);
    }

    /**
     * The PIN-creation fragment gets the last active user and that user's saved settings.
     */
    @Override
    public final void showCreatePinFragment() {
        final SurveyDetails lastUser = LoginManager.getInstance().getLastActiveUser(this);
        final StatusFlags flags = LoginManager.getInstance().getUserSettings(this, lastUser.getPrimaryText());
        final CreatePinFragment fragment = CreatePinFragment.newInstance(lastUser, flags);
        show(fragment, false);
    }

    /**
     * The PDF viewer is added into the main container.
     */
    @Override
    public final void showPdf(final String path) {
        final PDFViewerFragment pdfViewerFragment = PDFViewerFragment.newInstance(path);
        showAddingInMainContainer(pdfViewerFragment, true);
    }

    /**
     * Decrypts the file asynchronously and, on success, opens the path in an external viewer; the
     * decrypted bytes are not used. The viewer starts with GALLERY_KITKAT_PICTURE, so returning
     * from it counts as restartFromCurrent and skips the login check. A decryption error only
     * hides the wheel.
     */
    @Override
    public final void showDocument(final String path, final String mimetype) {

        // show wait dialog
        showProgressWheel();

        FileStorage.getInstance().decryptFileAsync(this, new ReadFileTask.ReadFileCallback(new Handler()) {

            @Override
            public void onError(final int numError) {
                MainActivity.this.hideProgressWheel();
            }

            @Override
            public void onSuccess(final byte[] dataDecrypted) {

                // If no installed app handles the MIME type, an error dialog is shown instead of
                // starting an intent that would fail.
                if (AppUtils.canHandleMimeType(getApplicationContext(), mimetype)) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(path)), mimetype);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, GALLERY_KITKAT_PICTURE);
                } else {
                    final String title = MainActivity.this.getString(AppResources.StringIds.alert_title_attention);
                    final String text =
                            MainActivity.this.getString(AppResources.StringIds.error_message_no_app_installed);
                    MainActivity.this.showGenericErrorDialog(title, text);
                }
                MainActivity.this.hideProgressWheel();
            }
        }, path);
    }

    /**
     * Settings slide in from the right and leave to the right when popped.
     */
    public final void showSettings() {
        final SettingsFragment newInstance = SettingsFragment.newInstance();
        showAdding(newInstance, true, AppResources.Anim.in_from_right, AppResources.Anim.out_to_left,
                AppResources.Anim.in_from_left, AppResources.Anim.out_to_right,
                false);
    }

    /**
     * The listener is set after newInstance, since it is not part of the fragment's arguments.
     */
    @Override
    public final void showDeletingContentDialog(final String message, final File rootFile,
            final boolean isInitialEmpty, final DeletingContentDialogFragment.DeleteContentListener listener) {
        final DeletingContentDialogFragment dialogFragment =
                DeletingContentDialogFragment.newInstance(message, rootFile, isInitialEmpty);
        dialogFragment.setDeleteContentNotifier(listener);
        show(dialogFragment);
    }

    /**
     * The notifier receives the user's choice once the dialog is shown.
     */
    @Override
    public final void showDownloadContentDialog(final List<Content> contents,
            final ConfirmDownloadContentDialogFragment.Notifier notifier, final boolean isFirstDownload) {
        final ConfirmDownloadContentDialogFragment dialogFragment =
                ConfirmDownloadContentDialogFragment.newInstance(contents, isFirstDownload);
        dialogFragment.setNotifier(notifier);
        show(dialogFragment);
    }

    /**
     * Stores the dialog before showing it, so a second call made before hideProgressWheel is a
     * no-op.
     */
    @Override
    public final void showProgressWheel() {
        if (mProgressWheel == null) {
            mProgressWheel = ProgressWheelDialogFragment.newInstance();
            show(mProgressWheel);
        }
    }

    /**
     * dismissAllowingStateLoss lets this run from callbacks that arrive after onSaveInstanceState
     * without throwing.
     */
    @Override
    public final void hideProgressWheel() {
        if (mProgressWheel != null) {
            mProgressWheel.dismissAllowingStateLoss();
            mProgressWheel = null;
        }
    }

    /**
     * Error dialog with a title and message.
     */
    @Override
    public final void showGenericErrorDialog(final String title, final String message) {
        final GenericErrorDialogFragment dialogFragment = GenericErrorDialogFragment.newInstance(title, message);
        show(dialogFragment);
    }

    /**
     * Same, with an image resource.
     */
    @Override
    public final void showGenericErrorDialog(final String title, final String message, final int drawable) {
        final GenericErrorDialogFragment dialogFragment = GenericErrorDialogFragment.newInstance(title, message, drawable);
        show(dialogFragment);
    }

    /**
     * Exposes the base class's hideAndDestroy through the navigation interface.
     */
    @Override
    public final void hideAndDestroyFragment() {
        super.hideAndDestroy();
    }

    /**
     * Starting with LINK marks the return as restartFromCurrent. If no app can open the URI, the
     * exception is swallowed and nothing happens.
     */
    @Override
    public final void openLink(final String url) {
        final Uri uri = Uri.parse(url);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setData(uri);
        try {
            startActivityForResult(target, LINK);
        } catch (final ActivityNotFoundException e) {
            // NOP
        }
    }

    /**
     * Uses only locally stored results, so it works offline, and it calls the list-only
     * showPartsDetail without a pso.
     */
    @Override
    public final void showPartsHistory() {
        searchLocal(new ItemsCallback() {

            @Override
            public void onSuccess(final List<Item> items) {
                setSection(Section.PART_DETAIL);
                showPartsDetail(items);
            }

        });
    }

    /**
     * Refreshes the footer for the page currently shown.
     */
    @Override
    public final void refreshFooter() {
        refreshFooter(getCurrentPage());
    }

    /**
     * Sends the PDF by email with an empty subject and message.
     */
    public final void sendEmail(final File pdf, final String body) {
        sendEmail("", "", pdf, body);
    }

    /**
     * Delegates to ShareUtils, which builds the email with the PDF attached.
     */
    @Override
    public final void sendEmail(final String subject, final String message, final File pdf, final String body) {
        ShareUtils.shareByEmail(this, subject, message, pdf, body);
    }

    @Override
    public final void registerBackPressedConsumer(final ActivityBackListener backPressedConsumer) {
        // The newest consumer goes to the front and is the only one onBackPressed consults.
        mBackPressedConsumers.push(backPressedConsumer);
    }

    @Override
    public final void unregisterBackPressedConsumer(final ActivityBackListener backPressedConsumer) {
        // Removes the first occurrence of this exact consumer, wherever it sits in the deque.
        mBackPressedConsumers.remove(backPressedConsumer);
    }

    @Override
    public final void unregisterBackPressedConsumer() {
        if (mBackPressedConsumers.size() > 0) {
            // Removes the most recently registered consumer; an empty deque is left alone.
            mBackPressedConsumers.removeFirst();
        }
    }

    @Override
    public final void registerHeaderHomePressedConsumer(final HeaderHomeListener listener) {
        // The header-home deque is protected, so subclasses read it to find the newest handler.
        mHeaderHomePressedConsumers.push(listener);
    }

    @Override
    public final void unregisterHeaderHomePressedConsumer() {
        if (mHeaderHomePressedConsumers.size() > 0) {
            // Removes the newest header-home consumer if there is one.
            mHeaderHomePressedConsumers.removeFirst();
        }
    }

    /**
     * Restarts this activity with its own intent plus the "refreshed" extra, which makes the next
     * onResume fetch tokens and redirect. setFlags replaces any earlier flags with no-animation
     * only. restartFromCurrent is static, so a true value set before the refresh carries into the
     * new instance.
     */
    private void refresh() {
        hideProgressWheel();

        final Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("bundle_key_activity_refreshed", true);
        finish();
        startActivity(intent);
    }

    /**
     * Subclasses react to the parts-detail dialog closing.
     */
    public abstract void notifyPartsDetailDialogClosing();

    /**
     * A null video is ignored. The player starts with GALLERY_PICTURE, so returning from it skips
     * the login check.
     */
    @Override
    public final void showVideo(final Video video) {
        if (video != null) {
            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            intent.putExtra("KEY_BUNDLE_VIDEO", video);
            startActivityForResult(intent, GALLERY_PICTURE);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * Decides whether the coming resume counts as returning from an activity this one started. A
     * resultCode of 0 (cancelled) always counts and returns early, before the switch. An intent
     * with a "data" extra, or a content URI mentioning media, photos or document, counts. With no
     * intent, a per-profile flag in SessionDataManager is read and then cleared. Request codes in
     * the constant group force the flag to true whatever was decided above.
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        /*
         * If the user does not select the image, result Code == 0 For example on back button to
         * return from selection of a choice
         */
        if (resultCode == 0) {
            restartFromCurrent = true;
            return;
        }

        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().get("data") != null) {
                restartFromCurrent = true;
            } else if (intent.getDataString() != null) {
                String data = intent.getDataString();
                if (data.startsWith("content://")) {
                    data = data.substring(10, data.length());

                    if (data.contains("media") || data.contains("photos") || data.contains("document")) {
                        restartFromCurrent = true;
                    }
                }
            }
        } else {
            // The stored flag is cleared right after it is read, so it affects only one return.
            final Profile profile = SessionDataManager.getInstance().getCurrentProfile();
            restartFromCurrent = SessionDataManager.getInstance().isRestartFromCurrent(profile, this);
            SessionDataManager.getInstance().setRestartFromCurrent(profile, this, false);
        }

        switch (requestCode) {
        case CAMERA_PICTURE:
        case GALLERY_PICTURE:
        case GALLERY_KITKAT_PICTURE:
        case TAKE_EPC_PICTURE:
        case SELECT_EPC_PICTURE:
        case LINK:
            // show activity started from current
            restartFromCurrent = true;
            break;
        case VOICE_RECOGNITION:
            // show activity started from current
            restartFromCurrent = true;
            super.onActivityResult(requestCode, resultCode, intent);
            break;
        case TAKE_VIDEO:
            // show activity started from current
            restartFromCurrent = true;
            super.onActivityResult(requestCode, resultCode, intent);
            break;
        default:
            super.onActivityResult(requestCode, resultCode, intent);
            break;
        }
    }

    /**
     * Offline, it returns silently after hiding the wheel. Online, the chain is: get a dealer
     * portal token for the new user id (the old user id fills getDealerPortalToken's password
     * argument), log out without showing login, log in with the first returned token, save the new
     * user id as last active, and run getProfileOnline with the new dealer brand id and isSwitch
     * true, which ends in refresh. Every failure hides the wheel; only a failed portal login shows
     * a message.
     */
    @Override
    public final void switchProfile(final RelatedProfile newRelatedProfile) {
        showProgressWheel();
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            hideProgressWheel();
            return;
        }

        final String oldUserId = SessionDataManager.getInstance().getCurrentProfile().getUserId();
        final String oldDealerBrand = SessionDataManager.getInstance().getCurrentProfile().getDealerBrand();
        final String newUserId = newRelatedProfile.getUserId();
        getDealerPortalToken(new DealerLoginTask.LoginListener(mHandler) {
            @Override
            public void onLoginSuccess(final GetDealerPortalTokenResponse dealerTokenResponse) {

                logout(false, new LogoutRequest.LogoutCallback(MainActivity.this.mHandler) {

                    @Override
                    public void onSuccess() {
                        // Takes the first token in the response, so the response needs at least
                        // one token.
                        final String dealerBasicToken =
                                ((Token) dealerTokenResponse.getTokens().getTokens().get(0)).getToken();
                        mNetworkService.enqueueTokenLogin(
                                new LoginRequest.LoginCallback(MainActivity.this.mHandler) {

                                    @Override
                                    public void onSuccess() {
                                        final SurveyDetails secret =
                                                LoginManager.getInstance().getLastActiveUser(getApplicationContext());
                                        // Only the primary text of the stored user is replaced, so
                                        // the other stored fields carry over to the new profile;
                                        // it is saved with false where loginOnline passes true.
                                        secret.setPrimaryText(newRelatedProfile.getUserId());
                                        LoginManager.getInstance().saveCurrentActiveUser(getApplicationContext(), secret, false);

                                        MixpanelManager.getInstance().trackProfileSwitched(oldUserId, oldDealerBrand,
                                                newUserId, newRelatedProfile.getDealerBrandId());

                                        getProfileOnline(newRelatedProfile.getDealerBrandId(), true);
                                    }

                                    @Override
                                    public void onError(final int num) {
                                        hideProgressWheel();
                                    }

                                    @Override
                                    public void onFailure(final String error) {
                                        hideProgressWheel();
                                    }
                                },
                                newRelatedProfile.getUserId(), dealerBasicToken);
                    }

                    @Override
                    public void onFailure() {
                        hideProgressWheel();
                    }

                    @Override
                    public void onError(final int num) {
                        hideProgressWheel();
                    }
                });
            }

            @Override
            public void onRequestFailed(final int num) {
                hideProgressWheel();
            }

            @Override
            public void onLoginFailed(final String error) {
                hideProgressWheel();
                final String title = getString(AppResources.StringIds.warning);
                showGenericErrorDialog(title, error);
            }
        }, oldUserId, true, newUserId);
    }

    /**
     * The listener is set on the fragment, which slides in from the left with no pop animation.
     */
    @Override
    public final void showCollectionEdit(final AbstractResource data, final CollectionEditFragment.CollectionEditListener listener,
            final CollectionEditFragment.CollectionEditViewType viewType) {
        final CollectionEditFragment fragment = CollectionEditFragment.newInstance(data, viewType);
        fragment.setNotifier(listener);
        showAdding(fragment, true, android.R.anim.slide_in_left, android.R.anim.slide_out_right, 0, 0,
                false);
    }

    /**
     * Shows the hotspot detail dialog.
     */
    @Override
    public final void showHotspotDetail(final Hotspot selectedHotspot) {
        final HotspotDetailDialogFragment dialogFragment = HotspotDetailDialogFragment.newInstance(selectedHotspot);
        show(dialogFragment);
    }

    /**
     * Dismisses the main dialog first, then pops each back-stack entry by id, inclusive.
     * popBackStack is asynchronous, so the count and indices read in the loop stay valid; popping
     * the first entry inclusive already removes everything above it.
     */
    @Override
    public final void cleanBackStack() {
        dismissDialogsInFragmentManager();
        final int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            final int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();
            getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Notifies the base class, then passes the change on only when the visible page is the home
     * fragment.
     */
    @Override
    public final void onConnectivityOn() {
        notifyConnectivityOn();

        final AbstractFragment visibleFragment = getCurrentPage();
        if (visibleFragment instanceof HomeFragment) {
            ((HomeFragment) visibleFragment).notifyConnectivityOn();
        }
    }

    /**
     * Mirror of onConnectivityOn for a lost connection.
     */
    @Override
    public final void onConnectivityOff() {
        notifyConnectivityOff();

        final AbstractFragment visibleFragment = getCurrentPage();
        if (visibleFragment instanceof HomeFragment) {
            ((HomeFragment) visibleFragment).notifyConnectivityOff();
        }
    }

    /**
     * The pso variant is used after an online search, and the list-only variant for locally stored
     * history.
     */
    protected abstract void showPartsDetail(final List<Item> items, final int pso);

    protected abstract void showPartsDetail(final List<Item> items);

    /**
     * Photo-method popup for a comment.
     */
    @Override
    public final void showDarCommentAddImagePopupFragment(final CpdpCommentAddImagePopupFragment.PhotoMethodListener notifier) {
        show(CpdpCommentAddImagePopupFragment.newInstance(notifier));
    }

    /**
     * Error dialog based on a message.
     */
    @Override
    public final void showGenericErrorDialogFragment(final String title, final String error) {
        show(GenericErrorMessageDialogFragment.newInstance(title, error));
    }

    /**
     * The listeners and dismiss flag are set after newInstance; a null listener is passed through
     * as given, as getProfileOnline does for the not-authorized popup.
     */
    @Override
    public final void showGenericOkPopup(final int icon, final int okButtonText, final int alertTitle,
            final int alertMessage, final View.OnClickListener listenerOk, final View.OnClickListener listenerCancel,
            boolean isDismissAfterAction) {
        final GenericOkDialogFragment dialogFragment =
                GenericOkDialogFragment.newInstance(icon, okButtonText, alertTitle, alertMessage);
        dialogFragment.setListenerOk(listenerOk);
        dialogFragment.setListenerCancel(listenerCancel);
        dialogFragment.setDismissAfterAction(isDismissAfterAction);
        show(dialogFragment);
    }

    /**
     * Same as showGenericOkPopup but with the message given as text instead of a resource id.
     */
    @Override
    public final void showGenericOkPopupBodyString(final int icon, final int okButtonText, final int alertTitle,
            final String alertMessage, final View.OnClickListener listenerOk, final View.OnClickListener listenerCancel,
            final boolean isDismissAfterAction) {
        final GenericOkDialogFragment dialogFragment =
                GenericOkDialogFragment.newInstance(icon, okButtonText, alertTitle, alertMessage);
        dialogFragment.setListenerOk(listenerOk);
        dialogFragment.setListenerCancel(listenerCancel);
        dialogFragment.setDismissAfterAction(isDismissAfterAction);
        show(dialogFragment);
    }

    /**
     * Pushed under the fragment's own back-stack state name, so it can be popped back to by that
     * name.
     */
    @Override
    public final void showLookupBySerialNumber(final String serial) {
        final LookupBySerialNumberFragment fragment = LookupBySerialNumberFragment.newInstance(serial);
        showWithBackStackState(fragment, fragment.getBackStackStateName(), true);
    }

    /**
     * Same back-stack naming as the serial lookup, with right-to-left slide animations.
     */
    @Override
    public final void showEquipmentsSearchResult(final String queryText, final int searchType, final String brandId) {
        final SearchEquipmentsFragment fragment = SearchEquipmentsFragment.newInstance(queryText, searchType, brandId);
        showWithBackStackState(fragment, fragment.getBackStackStateName(), true,
                AppResources.Anim.in_from_right, AppResources.Anim.out_to_left,
                AppResources.Anim.in_from_left, AppResources.Anim.out_to_right, false);
    }

    /**
     * Confirmation popup for sending a questionnaire, passing the listeners, network flag and
     * texts.
     */
    @Override
    public final void showConfirmSendQuestionnairePopup(final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener, final CompoundButton.OnCheckedChangeListener checkboxListener,
            final boolean isFromNetwork, final String titleAlert, final String messageAlert) {
        show(ConfirmSendQuestionnaireDialogFragment.newInstance(confirmListener, cancelListener, checkboxListener,
                isFromNetwork, titleAlert, messageAlert));
    }

    /**
     * Contact-me popup, with a flag for offline use.
     */
    public final void showCpdpContactMePopup(final CpdpContactMePopupDialog.ContactMeListener listener, final boolean isOffline) {
        show(CpdpContactMePopupDialog.newInstance(listener, isOffline));
    }

    /**
     * Standard no-connectivity dialog.
     */
    @Override
    public final void showPopupErrorConnection() {
        show(GenericErrorDialogFragment.newInstance(getString(AppResources.StringIds.alert_title_no_connectivity),
                getString(AppResources.StringIds.alert_msg_no_connectivity1)));
    }

    /**
     * The upload dialog reports completion through the listener set here.
     */
    @Override
    public final void showPopupAsisUploadFiles(final String alertMessage, final UploadAsistFileDialogFragment.OnUploadFinishedListener listener) {
        final UploadAsistFileDialogFragment dialogFragment = UploadAsistFileDialogFragment.newInstance(alertMessage);
        dialogFragment.setOnUploadFinished(listener);
        show(dialogFragment);
    }

    /**
     * The fragment under "DIALOG_TRANSACTION_TAG" is cast to AbstractDialogFragment, so any
     * fragment stored under that tag must be one. Only a visible dialog is dismissed.
     */
    private void dismissDialogsInFragmentManager() {

        final AbstractDialogFragment mainDialogFragment = (AbstractDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("DIALOG_TRANSACTION_TAG");
        if (mainDialogFragment != null && mainDialogFragment.isVisible()) {
            mainDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Equipment list dialog of the given type.
     */
    @Override
    public final void showEquipmentListDialog(final Equipment equip, final EquipmentListDialogFragment.ListType type) {
        final EquipmentListDialogFragment fragment = EquipmentListDialogFragment.newInstance(equip, type);
        show(fragment);
    }

    /**
     * The date range and base date are boxed Longs and are passed on as given, null included.
     */
    @Override
    public final void showDatePickerPopupDialog(final DatePickerDialogFragment.DatePickerCancelListener cancelListener,
            final CalendarDatePickerDialogFragment.OnDateSetListener setListener, final String title,
            final Long dateRangeStart, final Long dateRangeEnd, final Long mBaseDate) {
        final DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(cancelListener,
                setListener, title, dateRangeStart, dateRangeEnd, mBaseDate);
        show(dialogFragment);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls in onResume and redirectToSection see the newest
        // intent's action and extras, e.g. a notification tapped while the activity is alive.
        setIntent(intent);
    }

    /**
     * Layout resource set in onCreate.
     */
    protected abstract int getLayout();

    /**
     * Used by showLogin when AppFlags.enabled is set.
     */
    protected abstract void showLoginActivity();

    /**
     * Hub used to register and unregister push notifications at login and logout.
     */
    public abstract com.microsoft.windowsazure.messaging.NotificationHub getNotificationHub();


    /**
     * The last section recorded by a show method or setSection.
     */
    public Section getSection() {
        return section;
    }

    /**
     * Setting it alone changes no screen; redirectToSection and the show methods compare against
     * it.
     */
    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * In this class, these show methods only record the Section; subclasses that override them do
     * the actual display.
     */
    @Override
    public void showWholegoods() {
        setSection(Section.WHOLEGOODS);
    }

    @Override
    public void showD2d(boolean removeAllAboveInBackStack) {
        setSection(Section.D2D);
    }

    public void showHome(boolean removeAllAboveInBackStack) {
        setSection(Section.MAIN);
    }

    @Override
    public void showInitialQuality(boolean removeAllAboveInBackStack, boolean isFromPushNotification, boolean showNewPost, String qualityApplicationName) {
        setSection(Section.INITIAL_QUALITY);
    }

    @Override
    public void showWebCMS() {
        setSection(Section.WEB_CMS);
    }

    @Override
    public void showWebETIM() {
        setSection(Section.WEB_ETIM);
    }

    @Override
    public void showTrackTraceParts(boolean removeAllAboveInBackStack) {
        setSection(Section.TRACK_AND_TRACE);
    }

    @Override
    public void showOt1() {
        setSection(Section.OT1);
    }

    @Override
    public void showQuickCalc() {
        setSection(Section.QUICK_CALC);
    }

    /**
     * Needs the USER_ID token that onResume's token fetch gave CASManager; without it a generic
     * error is shown. The list request passes 10000 and the stored start time. A response carrying
     * an error shows its localized message; otherwise the application list fragment is shown.
     */
    @Override
    public void showCreditAppStatus() {
        setSection(Section.APP_STATUS);
        showProgressWheel();
        final String userId = CASManager.getInstance().getToken(TokenType.USER_ID);
        final String startTime = CASManager.getInstance().getStartTime();
        if (userId == null) {
            hideProgressWheel();
            showGenericErrorDialog(getString(AppResources.StringIds.alert_title_attention),
                    getString(AppResources.StringIds.error_generic));
        } else {
            ApiClientFactory.createFapaApi()
                    .fetchApplicationList(userId, 10000, startTime)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            (data) -> {
                                hideProgressWheel();
                                if (data.hasError()) {
                                    showGenericErrorDialog(getString(AppResources.StringIds.cas_title), CreditErrorMessages.localizeErrorMessage(data.getError()));
                                } else {
                                    show(CreditAppStatusListFragment.getInstance(data.getCreditApplications()), true);
                                }
                            },
                            (ex) -> {
                                hideProgressWheel();
                                showGenericErrorDialog(getString(AppResources.StringIds.alert_title_attention), ex.getMessage());
                            }
                    );
        }
    }

    /**
     * Unlike showCreditAppStatus, the user id is not checked for null before the request; any
     * request error shows the exception's message.
     */
    @Override
    public void showCreditAppStatusDetails(String locator, String dealerCode, String countryCode) {
        showProgressWheel();
        final String userId = CASManager.getInstance().getToken(TokenType.USER_ID);
        ApiClientFactory.createFapaApi()
                .fetchApplicationDetails(userId, dealerCode, locator, countryCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        (data) -> {
                            hideProgressWheel();
                            show(CreditAppStatusDetailsFragment.getInstance(data), true);
                        },
                        (ex) -> {
                            hideProgressWheel();
                            showGenericErrorDialog(getString(AppResources.StringIds.alert_title_attention), ex.getMessage());
                        }
                );
    }

    /**
     * Returns true at the first visible fragment that is an instance of the class, subclasses
     * included; null entries in the fragment list are skipped.
     */
    public boolean isThisFragmentShown(Class fragment) {
        boolean bln = false;
        Iterator myIterator = getSupportFragmentManager().getFragments().iterator();
        while (myIterator.hasNext()) {
            android.support.v4.app.Fragment frag = (android.support.v4.app.Fragment) myIterator.next();
            if (frag != null) {
                if (frag.isVisible()) {
                    if (fragment.isInstance(frag)) {
                        bln = true;
                        break;
                    }
                }
            }
        }
        return bln;
    }

    /**
     * Opens the portal's change-password page inside the in-app web fragment.
     */
    @Override
    public void showChangePwd() {
        final String CHANGE_PWD_URL = "https://portal.example/DPLogin/changePassword.jsp?isApp=true";
        show(WebResetPwdFragment.getInstance(CHANGE_PWD_URL), true);
    }

    /**
     * Same, for the forgot-password page.
     */
    @Override
    public void showForgotPwd() {
        final String RESET_PWD_URL = "https://portal.example/DPLogin/pwd/forgotPassword?isApp=true";
        show(WebResetPwdFragment.getInstance(RESET_PWD_URL), true);
    }

    /**
     * The token is URI-encoded before it is appended, e.g. "a b" becomes "a%20b".
     */
    public void showResetPwd(final String token) {
        final String RESET_PWD_URL = "https://portal.example/DPLogin/pwd/resetPassword?isApp=true&token=";
        final String resetPwdURL = RESET_PWD_URL + Uri.encode(token);
        show(WebResetPwdFragment.getInstance(resetPwdURL), true);
    }

    /**
     * Restores the session after super, so the fragments super restores can already read session
     * data by the time onResume runs.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SessionDataManager.getInstance().restoreState(savedInstanceState);
    }

    /**
     * Session data is saved into the same Bundle that onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        SessionDataManager.getInstance().saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
