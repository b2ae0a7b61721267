/*
 * Shows an HTML file from app storage in a WebView. Once the activity exists, the file named by
 * the URI argument is read asynchronously, or decrypted first when the flag is set, and its bytes
 * are loaded as text/html with no base URL. A WebViewClient shows the progress wheel while a page
 * loads and hides it when loading finishes. A key listener steps back through WebView history,
 * while the fragment itself is the bridge's back consumer during attachment and pops the back
 * stack.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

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

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.UnsupportedEncodingException;

public class WebviewFragment extends AbstractFragment implements ActivityBackListener {

    /**
     * Defaults to reading the file without decryption.
     */
    public static WebviewFragment newInstance(String uri) {
        return newInstance(uri, false);
    }

    public static WebviewFragment newInstance(String uri, boolean decriptFile) {

        WebviewFragment fragment = new WebviewFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_URI, uri);
        args.putBoolean(BUNDLE_KEY_DECRYPT_FILE,decriptFile);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static String BUNDLE_KEY_URI = "BUNDLE_KEY_URI";
    public static String BUNDLE_KEY_DECRYPT_FILE = "BUNDLE_KEY_DECRYPT_FILE";

    protected String mUri;
    protected boolean mDecriptFile;

    protected WebView mRootWebView;
    protected Handler mHandler;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logMessage("ON CREATE VIEW ASIST");
        mHandler = new Handler();
        View v = inflater.inflate(AppResources.Layout.fragment_webview, container, false);
        // A missing URI argument becomes an empty string rather than null.
        mUri = getArguments().getString(BUNDLE_KEY_URI, "");
        mDecriptFile = getArguments().getBoolean(BUNDLE_KEY_DECRYPT_FILE,false);
        mRootWebView = v.findViewById(AppResources.Id.fragment_webview_root_webview);
        mRootWebView.getSettings().setJavaScriptEnabled(true);
        // The key listener sees the back key only while the WebView has focus. Returning false
        // lets the key go on to the activity.
        mRootWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mRootWebView.canGoBack()) {
                        mRootWebView.goBack();
                        return true;
                    } else{
                        return false;
                    }
                }
                return false;
            }
        });
        mRootWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Posted through mHandler so the bridge is called from the handler's thread and
                // not from inside the client callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBridge.showProgressWheel();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBridge.hideProgressWheel();
                    }
                });
            }
        });
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach and removed on detach, so this fragment handles back presses for as
        // long as it is attached.
        mBridge.registerBackPressedConsumer(this);
    }

    @Override
    public void onDetach() {
        mBridge.unregisterBackPressedConsumer();
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has set mRootWebView, mUri and mDecriptFile.
        loadHtml();
    }

    protected void loadHtml(){
        if(mDecriptFile){
            // Both branches pass the same mUri and differ in whether the bytes are decrypted
            // before the callback receives them.
            FileStorage.getInstance().decryptFileAsync(this.getActivity(), new ReadFileTask.ReadFileCallback(new Handler()) {
                @Override
                public void onError(int errorCode) {

                }

                @Override
                public void onSuccess(byte[] data) {
                    // This decodes with the platform default charset, while loadDataWithBaseURL
                    // declares UTF-8. The other branch decodes as UTF-8 explicitly.
                    Logger.logMessage("WEBVIEW DATA LENGTH = " + data.length);
                    mRootWebView.loadDataWithBaseURL(null, new String(data), "text/html", "UTF-8", null);
                }
            }, mUri);
        }
        else{
        FileStorage.getInstance().readFileAsync(this.getActivity(), new ReadFileTask.ReadFileCallback(new Handler()) {
            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onSuccess(byte[] data) {
                try {
                    // This branch logs the whole decoded page, while the decrypt branch logs only
                    // its length.
                    Logger.logMessage("WEBVIEW DATA = " + new String(data, "UTF-8"));
                    // A null base URL leaves relative links in the page with no base to resolve
                    // against.
                    mRootWebView.loadDataWithBaseURL(null, new String(data, "UTF-8"), "text/html", "UTF-8", null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, mUri);
        }
    }


    @Override
    public boolean onActivityBackPressed() {
        // Always reports the press as handled. Page history is not checked here, only by the key
        // listener.
        getFragmentManager().popBackStackImmediate();
        return true;
    }
}
