/*
 * Shows a WebView that opens the credit application page after a single sign-on token request.
 * onCreateView sets up the WebView with JavaScript enabled and then starts the token request. On
 * success the tokens are joined into a form body and posted to a fixed URL, and a WebViewClient
 * ties the progress wheel to page loads. The wheel is also shown for the token request and hidden
 * on either outcome. Attaching and detaching are reported to the analytics tracker.
 */
package com.evvolio.mobiledealerconnect.common.fragment.financeplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.model.tokens.Token;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import org.apache.http.util.EncodingUtils;

/**
 * Screen to submit the Credit Application. It posts
 * the session tokens to the Credit Application URL in a WebView
 */
public class SubmitCreditAppFragment extends AbstractFragment {

	/**
	 * Assigned in onCreateView before the token request starts, so it already exists when
	 * manageTokensRequestSuccess posts to it.
	 */
	private WebView mWebview;
    private Handler mHandler;

	public static SubmitCreditAppFragment newInstance() {
		return new SubmitCreditAppFragment();
	}

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before performTokensRequest because the token callback is constructed with this
        // handler.
        mHandler = new Handler();

		FrameLayout view = (FrameLayout) inflater.inflate(
				AppResources.Layout.fragment_webview, container, false);

		mWebview = (WebView) view
				.findViewById(AppResources.Id.fragment_webview_root_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);

        performTokensRequest();

        mWebview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while the page has history to go back to; otherwise
				// returning false leaves the key to the rest of the app.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWebview.canGoBack()) {
						mWebview.goBack();
						return true;
					}
				}
				return false;
			}
		});

		Logger.logMessage("Webview User Agent = " + mWebview.getSettings().getUserAgentString());
        return view;
	}

    private void performTokensRequest() {
        mBridge.showProgressWheel();
        String appName = "Calms (FastApp)";
        // Sign-on for the named application; the tokens it returns are what gets posted to the
        // page.
        mBridge.applicationSingleSignOn(appName, new TokenRequest.TokenCallback(mHandler) {
            @Override
            public void notifySuccess(TokenResponse result) {
                // The wheel is hidden right after the post starts; onPageStarted then shows it
                // again for the page load.
                manageTokensRequestSuccess(result);
                mBridge.hideProgressWheel();
            }

            @Override
            public void notifyError(int status) {
                // On error only the wheel is hidden, and no page is posted to the WebView.
                mBridge.hideProgressWheel();
            }
        });
    }

    private void manageTokensRequestSuccess(TokenResponse result) {
        StringBuilder postBody = new StringBuilder();
        // Each token becomes id=token followed by '&'; for tokens a with 1 and b with 2 the
        // builder holds a=1&b=2&, and the trailing '&' is removed below, giving a=1&b=2.
        for (Token token : result.getTokens()) {
            postBody.append(token.getId()).append("=").append(token.getToken()).append("&");
        }
        String postData = postBody.deleteCharAt(postBody.length() - 1).toString();

        // The client is set before postUrl so that the page load started by the post already shows
        // and hides the progress wheel.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mBridge.showProgressWheel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBridge.hideProgressWheel();
            }
        });

        mWebview.postUrl("https://portal.example/credit/pls/portal/login.handleFeed", EncodingUtils.getBytes(postData, "BASE64"));
    } // manageTokensRequestSuccess

	@Override
	public void onDetach() {
		MixpanelManager.getInstance().trackSectionLeft("Create Application");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		MixpanelManager.getInstance().trackEnterFinancePlus();
		super.onAttach(activity);
	}

}
