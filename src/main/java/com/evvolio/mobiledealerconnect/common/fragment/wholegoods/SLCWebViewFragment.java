package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This fragment shows the html SLC app layout and lets it call through JavaScript
 * to native features (send email).
 */
public class SLCWebViewFragment extends AbstractFragment implements ActivityBackListener {

	// Custom keys used to store data into our bundle between calls.
	public static String BUNDLE_KEY_URI = "BUNDLE_KEY_URI";

	/**
	 * The URI is loaded as given; a missing argument loads an empty string.
	 */
	public static SLCWebViewFragment newInstance(String uri) {
		SLCWebViewFragment imageFragment = new SLCWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_URI, uri);
		imageFragment.setArguments(bundle);
		return imageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.Layout.fragment_slcwebview, container, false);

        mUri = getArguments().getString(BUNDLE_KEY_URI, "");
		mWebView = (WebView) rootView.findViewById(AppResources.Id.webview);
		// The back key walks the page history first and only falls through when there is none.
		// onActivityBackPressed does the same for the activity's back button.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});

        loadHtlm();

		return rootView;
	}

    /**
     * Load html to show.
     */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void loadHtlm() {
        //enable debug tool on debuggable builds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		String path = mContext.getApplicationInfo().dataDir;
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(path);		
		settings.setAllowFileAccess(true);
		// These file-URL settings exist only from API 16.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT < 19) {
			settings.setDatabasePath(path);
		}

		// The JavaScript object name must stay "SLC", e.g. the page calls SLC.sendEmail(subject,
		// body).
		mWebView.addJavascriptInterface(new JavascriptBridge(getActivity()), "SLC");
		mWebView.setWebViewClient(new EmailLinkClient());
        Logger.logMessage("SLC loading uri:\n" + mUri);
		mWebView.loadUrl(mUri);

	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on attach and unregistered on detach, so back presses reach this fragment
		// only while it is attached.
		mBridge.registerBackPressedConsumer(this);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void onDetach() {
		mBridge.unregisterBackPressedConsumer();
		super.onDetach();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean onActivityBackPressed() {
		boolean result = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		}
		return result;
	}

	private WebView mWebView;
    protected String mUri;

    /**
     * JavaScript Object with js methods to call from html page.
     * You should inject this object to html using {@link WebView#addJavascriptInterface} with the same holder name SLC:
     * webview.addJavascriptInterface(new JavascriptBridge(getActivity()), "SLC");
     */
	public class JavascriptBridge {

		JavascriptBridge(Context ctx) {
			mContext = ctx;
		}

        /**
         * Use to trigger Android send email.
         *
         * @param subject email subject
         * @param body email body
         */
		@JavascriptInterface
		public void sendEmail(final String subject, final String body) {
			// JavascriptInterface methods run on the WebView's background thread, not the main
			// thread.
			mBridge.sendEmail(subject, body, null, "text/plain");
		}
	}

	/**
	 * Client to override html link send email behavior
	 */
	public class EmailLinkClient	extends WebViewClient {

        /**
         * {@inheritDoc}
         */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.logMessage("overrided URL SLC: " + url);
			try {
				URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Uri uri = Uri.parse(url);
			// A link with emailSubject or emailBody becomes a plain-text email instead of a page
			// load, and either value may be null. Example: "...?emailSubject=Hi&emailBody=Text"
			// sends subject "Hi". Other links load normally.
			String emailSubject = uri.getQueryParameter("emailSubject");
			String emailBody = uri.getQueryParameter("emailBody");
			if (emailSubject == null && emailBody == null) {
				return false;
			}
			mBridge.sendEmail(emailSubject, emailBody, null, "text/plain");
			return true;
		}

        /**
         * For debugging.
         *
         * @param view webView
         * @param url url to load at this time
         */
		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.logMessage("loaded URL SLC: " + url);
			super.onLoadResource(view, url);
		}
	}
}
