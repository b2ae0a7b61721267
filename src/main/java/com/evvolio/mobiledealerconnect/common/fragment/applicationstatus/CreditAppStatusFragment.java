/*
 * Loads the credit application status web portal into a WebView once a dealer portal token has
 * been fetched. onCreateView sets up the WebView and a Handler, then performTokenRequest asks the
 * bridge for a token while a progress wheel shows. Its callbacks hop back onto the Handler's
 * thread. On success, manageTokenRequestSuccess installs a WebViewClient and loads a URL built
 * from the user, the token and the dealer brand ID. A page navigation carrying the session timeout
 * action starts the token request again, so the portal is reloaded with a fresh token. Attaching
 * and detaching report entry and exit to Mixpanel.
 */
package com.evvolio.mobiledealerconnect.common.fragment.applicationstatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.tokens.Token;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetDealerPortalTokenResponse;

import java.util.HashMap;
import java.util.Map;

public class CreditAppStatusFragment extends AbstractFragment {

    private WebView mWebview;

    /**
     * Created in onCreateView on the UI thread; the login listener and every callback post their
     * work through it, so view changes run on that thread.
     */
    private Handler mHandler;

    public static CreditAppStatusFragment newInstance() {
        return new CreditAppStatusFragment();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Must exist before performTokenRequest below, which hands it to the listener and posts to
        // it.
        mHandler = new Handler();

        FrameLayout parent = (FrameLayout) inflater.inflate(AppResources.Layout.fragment_webview, container, false);

        mWebview = (WebView) parent.findViewById(AppResources.Id.fragment_webview_root_webview);
        // Set up before any page loads; the portal itself is loaded only later, after the token
        // arrives.
        mWebview.getSettings().setJavaScriptEnabled(true);

        performTokenRequest();
        // Back steps through the WebView's own history first; once there is none, returning false
        // lets the key reach the default handling.
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebview.canGoBack()) {
                        mWebview.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        return parent;
    }

    private void performTokenRequest() {
        // Each of the three outcomes below hides this wheel again.
        mBridge.showProgressWheel();
        mBridge.getDealerPortalToken(new DealerLoginTask.LoginListener(mHandler) {

            @Override
            public void onLoginSuccess(final GetDealerPortalTokenResponse response) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mBridge.hideProgressWheel();
                        // Only the first token the response yields is used to build the portal
                        // URL.
                        Token aToken = response.getTokens().iterator().next();
                        manageTokenRequestSuccess(aToken.getToken());
                    }
                });
            }

            @Override
            public void onRequestFailed(final int statusCode) {
                // A failed request only hides the wheel; statusCode is not shown to the user.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBridge.hideProgressWheel();
                    }
                });
            }

            @Override
            public void onLoginFailed(final String errorMessage) {
                // wasn't able to get the token
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mBridge.hideProgressWheel();
                        String title = getString(AppResources.StringIds.warning);
                        mBridge.showGenericErrorDialog(title, errorMessage);
                    }
                });
            }

        }, LoginManager.getInstance().getLastActiveUser(getActivity()).getPrimaryText(), false, null);
    }

    private void manageTokenRequestSuccess(String token) {

        final Map<String, String> additionalHttpHeaders = new HashMap<String, String>();

        // A new client is installed on every successful token request, replacing the previous one.
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // do nothing
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the timeout page; the new token
                // then reloads the portal through manageTokenRequestSuccess.
                if (url.contains("action=sessionTimeOut")) {
                    // we need to renew our token
                    performTokenRequest();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page loads and the token request share one progress wheel, shown at each page
                // start and hidden at each page finish.
                mBridge.showProgressWheel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBridge.hideProgressWheel();
            }
        });

        SessionDataManager sessionDataManager = SessionDataManager.getInstance();
        String dealerBrandID = sessionDataManager.getCurrentProfile().getDealerBrandId();

        StringBuilder builder = new StringBuilder();

        String username = LoginManager.getInstance().getLastActiveUser(getActivity()).getPrimaryText();
        // The username is read the same way as the one sent with the token request, so both refer
        // to the last active user.
        String url = "https://creditapps.example/?userID=" + username + "&token=" + token + "&brandID=" + dealerBrandID + "&lang=en";

        builder.append(url);
        // The header map is empty, so no extra headers are sent with the request.
        mWebview.loadUrl(builder.toString(), additionalHttpHeaders);
    }

    @Override
    public void onDetach() {
        // Paired with trackEnterCreditAppStatus in onAttach, so each attach and detach cycle
        // records one entry and one exit.
        MixpanelManager.getInstance().trackSectionLeft("Application Status");
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        MixpanelManager.getInstance().trackEnterCreditAppStatus();
        super.onAttach(activity);
    }
}
