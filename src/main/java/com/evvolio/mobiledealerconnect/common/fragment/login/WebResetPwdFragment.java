/*
 * Shows a password-reset web page inside a WebView, with the URL given through the fragment
 * arguments. A web client shows the bridge's progress wheel while a page loads and hides it when
 * loading ends. The page can call back into the app through a JavaScript object named "MdcApp":
 * the action "action_close" pops this fragment off the back stack, and "action_show" shows the
 * given message in a snackbar.
 */
package com.evvolio.mobiledealerconnect.common.fragment.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Fragment showing the webview to reset the password.
 */
public class WebResetPwdFragment extends AbstractFragment {

    /**
     * The name that page scripts use to reach WebActionBridge, as in MdcApp.performAction(...).
     */
    private static final String JS_INTERFACE = "MdcApp";
    /**
     * Argument key written by getInstance and read in onCreateView to load the page.
     */
    private static final String PARAM_URL = "param_url";
    private static final String ACTION_CLOSE = "action_close";
    private static final String ACTION_SHOW = "action_show";
    private WebView restPwdWebView;

    public static WebResetPwdFragment getInstance(String url) {
        WebResetPwdFragment ret = new WebResetPwdFragment();
        Bundle params = new Bundle();
        params.putString(PARAM_URL, url);
        ret.setArguments(params);
        return ret;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(AppResources.Layout.fragment_web_reset_pwd, container, false);
        int sdkVersion = Build.VERSION.SDK_INT;

        restPwdWebView = (WebView) rootView.findViewById(AppResources.Id.webview);
        initWebView(restPwdWebView);
        // Loading starts only after initWebView has set the client and the script bridge, so the
        // first page already has both.
        restPwdWebView.loadUrl(getArguments().getString(PARAM_URL));
        return rootView;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView(WebView webView) {
        webView.setWebViewClient(getWebViewClient());
        // Exposes performAction to any page loaded in this view; JavaScript has to be enabled for
        // pages to call it.
        webView.addJavascriptInterface(new WebActionBridge(getContext()), JS_INTERFACE);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @NonNull
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView wview, String url, Bitmap favicon) {
                super.onPageStarted(wview, url, favicon);
                // mBridge is checked before use because page callbacks can arrive while the
                // fragment has no bridge.
                if (mBridge != null) {
                    mBridge.showProgressWheel();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView wview, String url) {
                super.onPageFinished(wview, url);
                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                }
            }
        };
    }


    @Override
    public boolean isActionBarEnabled() {
        return false;
    }


    public class WebActionBridge {

        Context context;

        WebActionBridge(Context c) {
            context = c;
        }

        /**
         * Interpret and perform action when an action is returned.
         *
         * @param action  an action value (ie: action_close)
         * @param url     a url
         * @param message a message to display
         */
        @JavascriptInterface
        public void performAction(String action, String url, String message) {


            // The wheel is hidden on every call from the page, whatever the action is.
            if (mBridge != null) {
                mBridge.hideProgressWheel();
            }

            // Actions are matched by exact string; any other value leaves the screen unchanged
            // apart from hiding the wheel.
            if (ACTION_CLOSE.equals(action)) {
                // Interface methods are called on a WebView background thread, so the back-stack
                // pop is posted to the WebView to run on the UI thread.
                restPwdWebView.post(() -> popBackStack());
            } else if (ACTION_SHOW.equals(action)) {
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
            }

        }

        private void popBackStack() {
            // Pops the top entry of the back stack at once instead of queuing the change.
            getFragmentManager().popBackStackImmediate();
        }

    }

}
