/*
 * Shows a portal page in a WebView once a dealer-portal token has been fetched for the last active
 * user. onCreateView clears the cache, enables JavaScript and DOM storage, starts the token
 * request and registers a back handler that steps back through WebView history. On success, posted
 * through mHandler, setUpWebView installs the clients and copies the app's HTTP cookies, and then
 * the page loads with the current profile's user id. A file input in the page opens a dialog
 * offering a file picker or the camera, and the pending ValueCallback stays in a field until a
 * result, a cancel or a file error answers it and clears it.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetDealerPortalTokenResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public class WebETIMFragment extends AbstractFragment {

    private WebView mRootWebView;
    /**
     * Pending callback for the single-Uri chooser path. openFileChooserImpl sets it, and
     * uploadPhotoOld answers it for request code FILE_CHOOSER_RESULT_CODE.
     */
    private ValueCallback mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. Each path that answers it calls onReceiveValue and
     * then sets it to null, so the same callback is not answered twice.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request code for the camera capture, told apart in onActivityResult from the chooser codes 1
     * and 2.
     */
    private static final int REQUEST_GET_THE_THUMBNAIL = 4000;
    public static final String MIME_TYPE = "*/*";
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    /**
     * Absolute path of the last temp file made by createImageFile. updateGallery reports this file
     * and deletePhoto removes it.
     */
    private String mCurrentPhotoPath;

    /**
     * Dialog labels: index 0 picks an existing file and index 1 takes a photo, and both chooser
     * dialogs test the tapped entry against these two.
     */
    public CharSequence[] items;
    /**
     * Created in onCreateView, and the token callbacks post their view work through it.
     */
    private Handler mHandler;
    public static WebETIMFragment newInstance() {
        WebETIMFragment fragment = new WebETIMFragment();
        return fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        View v = inflater.inflate(AppResources.Layout.fragment_webview, container, false);
        mRootWebView = v.findViewById(AppResources.Id.fragment_webview_root_webview);

        items = new CharSequence[]{getString(AppResources.StringIds.quality_questionnaire_btn_existing_photo),
                getString(AppResources.StringIds.quality_questionnaire_btn_take_photo)};

        // Passing true also drops the disk cache, and stored SSL decisions are cleared before
        // anything loads.
        clearCache(mRootWebView);

        mRootWebView.getSettings().setJavaScriptEnabled(true);
        mRootWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents stays off. The call exists only from KitKat on,
            // hence the version check.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // The page itself loads only later, from the token success callback.
        performTokenRequest();
        useRootWebView();


        return v;
    }

    private void clearCache(WebView webView) {
        webView.clearCache(true);
        webView.clearSslPreferences();
    }


    private ActivityBackListener backPressedListener = new ActivityBackListener() {
        @Override
        public boolean onActivityBackPressed() {
            // Returning true consumes the back press while there is page history, and false leaves
            // it to the activity.
            if (mRootWebView.canGoBack()) {
                mRootWebView.goBack();
                return true;
            } else {
                return false;
            }
        }
    };
    private void useRootWebView(){
        mRootWebView.setVisibility(View.VISIBLE);
        // The back consumer is registered each time the view is created, removed in onPause
        // and registered again in onResume.
        mBridge.registerBackPressedConsumer(backPressedListener);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Removes any earlier registration, such as the one made in useRootWebView, before
        // registering again.
        mBridge.unregisterBackPressedConsumer(backPressedListener);
        mBridge.registerBackPressedConsumer(backPressedListener);
    }
    @Override
    public void onPause() {
        mBridge.unregisterBackPressedConsumer(backPressedListener);
        super.onPause();
    }
    private void performTokenRequest() {
        if (mBridge != null)
            mBridge.showProgressWheel();


        // The last active user's primary text is passed as the email argument of the token
        // request.
        String email = LoginManager.getInstance().getLastActiveUser(getActivity()).getPrimaryText();


        // Each callback posts its work through mHandler and checks isAdded first, so nothing
        // touches a fragment that is no longer attached.
        mBridge.getDealerPortalToken(new DealerLoginTask.LoginListener(mHandler) {
            @Override
            public void onLoginSuccess(final GetDealerPortalTokenResponse response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            if (mBridge != null)
                                mBridge.hideProgressWheel();
                            manageTokenRequestSuccess();
                        }
                    }
                });

            }

            @Override
            public void onRequestFailed(int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only hides the wheel, and unlike onLoginFailed it shows
                        // no dialog.
                        if (isAdded() && mBridge != null)
                            mBridge.hideProgressWheel();
                    }
                });
            }

            @Override
            public void onLoginFailed(String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            if (mBridge != null)
                                mBridge.hideProgressWheel();
                            String warning = getString(AppResources.StringIds.warning);
                            // The server's message is shown under the localized warning title.
                            mBridge.showGenericErrorDialog(warning, message);
                        }
                    }
                });
            }
        }, email, false, null);
    }

    /**
     * Runs after a successful token response. setUpWebView has to come first so the clients and
     * cookies are in place before loadUrl.
     */
    public void manageTokenRequestSuccess() {

        setUpWebView();
        // The user id is the value of the "userId" parameter. The empty header map adds no extra
        // headers.
        mRootWebView.loadUrl("https://dealer-portal.example/dp6/PA_DPLinksAndTools/displaylink?appname=TIDB&name=TIDB&dealer=true&userId=" +
                SessionDataManager.getInstance().getCurrentProfile().getUserId(), new HashMap<String, String>());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        WebSettings settings = mRootWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Loads skip the cache, on top of the clear done in onCreateView.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mRootWebView.setWebViewClient(new WebViewClient());

        mRootWebView.setWebChromeClient(getChromeClient());

        setCookies();
    }

    @NonNull
    private WebChromeClient getChromeClient() {

        return new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {

                // Returning true tells the WebView this code now owns the callback and will answer
                // it later.
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code: 1 goes to the single-Uri callback, 2 to the array callback and
        // 4000 to the camera handling.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            uploadPhotoOld(resultCode, intent);
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            uploadPhoto(resultCode, intent);
        } else if (requestCode == REQUEST_GET_THE_THUMBNAIL) {
            if (resultCode == Activity.RESULT_OK) {
                updateGallery();
            } else {
                // A cancelled or failed capture removes the empty file made for it.
                // mUploadMessageForAndroid5 receives an empty array on this path.
                deletePhoto();
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    }

    private void uploadPhotoOld(int resultCode, Intent intent) {
        if (mUploadMessage == null) return;
        // A missing intent or any result other than RESULT_OK gives null, meaning no file.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ?
                null :
                intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    private void uploadPhoto(int resultCode, Intent intent) {
        if (mUploadMessageForAndroid5 == null) return;
        Uri result = intent == null || resultCode != Activity.RESULT_OK ?
                null :
                intent.getData();
        // A cancel is answered with an empty array. For example, RESULT_CANCELED with a null
        // intent gives new Uri[0].
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{ result });
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
        }
        mUploadMessageForAndroid5 = null;
    }

    private void deletePhoto() {
        // Nothing to remove when no photo file was made.
        if (mCurrentPhotoPath == null) return;
        File file = new File(mCurrentPhotoPath);
        if (file.exists()) file.delete();
    }

    private void updateGallery() {
        File file = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(file);
        // Asks the media scanner to index the new photo so that it shows up in galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
        Uri result = Uri.fromFile(file);
        // The answer is the photo file's own Uri, because the camera wrote straight into it
        // through EXTRA_OUTPUT.
        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        mUploadMessageForAndroid5 = null;
    }

    @Override
    public void onDetach() {
        // Reports the section left with the same label that onAttach reported as shown.
        MixpanelManager.getInstance().trackSectionLeft("ASIST");
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {

        MixpanelManager.getInstance().trackSectionShow("ASIST");


        super.onAttach(activity);
    }

    @SuppressWarnings("unused")
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        WebETIMFragment fragment = this;
        new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    // Compares labels rather than using which directly. With the two fixed items,
                    // which 0 opens the picker and which 1 opens the camera.
                    if (items[which].equals(items[0])) {
                        fragment.chooseFromGalleryOld();
                    } else if (items[which].equals(items[1])) {
                        fragment.takePhoto();
                    }
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    mUploadMessage = null;
                    dialog.dismiss();
                })
                .show();
    }

    private void chooseFromGalleryOld() {
        Intent chooserIntent;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(MIME_TYPE);
        chooserIntent = Intent.createChooser(i, getString(AppResources.StringIds.web_cms_file_chooser));
        // The picked file comes back under code 1 and goes to uploadPhotoOld.
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg){

        mUploadMessageForAndroid5 = uploadMsg;
        WebETIMFragment fragment = this;
        new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    if (items[which].equals(items[0])) {
                        fragment.chooseFromGallery();
                    } else if (items[which].equals(items[1])) {
                        fragment.takePhoto();
                    }
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    // Closing the dialog without a choice answers the page with an empty array,
                    // which releases its file input.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5 = null;
                    dialog.dismiss();
                })
                .show();
    }

    private void chooseFromGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(MIME_TYPE);
        // Wraps the picker in ACTION_CHOOSER with a localized title, and the result comes back
        // under code 2.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(AppResources.StringIds.web_cms_file_chooser));
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is started only when some activity handles ACTION_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            Uri photoURI = null;
            try {
                photoFile = createImageFile();
                photoURI = Uri.fromFile(photoFile);
            } catch (IOException e) {
                e.printStackTrace();
                // If the file cannot be created, the pick ends with an empty array.
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5 = null;
                }
                return;
            }
            // If createImageFile threw, the method returned above, so photoURI is set here.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // When the camera returns, onActivityResult either scans the file at mCurrentPhotoPath
            // or deletes it.
            startActivityForResult(takePictureIntent, REQUEST_GET_THE_THUMBNAIL);
        }
    }

    private File createImageFile() throws IOException {
        // The prefix is WEB_ETIM_ plus a yyyyMMdd_HHmmss stamp. createTempFile then adds a unique
        // part and .jpg, so two shots in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "WEB_ETIM_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WEB_ETIM/");
        // mkdirs also creates any missing parent folders.
        if (!storageDir.exists()) storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // Copies the app's HTTP session cookies into the WebView's cookie store.
    private void setCookies() {
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookieList = MDCApplication.getCookieStore().getCookies();
        // Existing WebView cookies are removed before the copy, so the store ends up holding only
        // what the loop below adds.
        cookieManager.removeAllCookie();
        if (cookieList != null) {
                for (Cookie cookie : cookieList) {
                    // Only name, value and domain are carried over. For example, cookie a=b for
                    // domain d is set on d as "a=b; Domain=d", and path, expiry and secure flags
                    // are left out.
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain();
                    cookieManager.setCookie(cookie.getDomain(), cookieString);
                }
            }
    }

}
