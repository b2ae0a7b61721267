/*
 * Shows a web portal in a WebView once a dealer portal token request succeeds, and answers the
 * page's file-upload prompts with a gallery pick or a camera photo. onCreateView clears the
 * WebView cache, enables JavaScript and starts the token request; its callbacks are posted to a
 * main-thread Handler, and on success manageTokenRequestSuccess sets up the JavaScript bridge,
 * clients and cookies before loading a fixed sign-in URL. A file prompt stores the WebView's
 * callback in a field, and onActivityResult later sends it one result and clears it. Back presses
 * go to the page's history through a listener registered with mBridge.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetDealerPortalTokenResponse;
import com.evvolio.mobiledealerconnect.common.network.util.WebAppInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Fragment which requests a dealer portal token and then shows the web CMS portal in a WebView,
 * letting the page upload files picked from the gallery or taken with the camera.
 */
public class WebCmsFragment extends AbstractFragment {

	/**
	 * Request code for the camera intent; its result is written to the file at mCurrentPhotoPath
	 * instead of coming back in the Intent.
	 */
	private static final int REQUEST_GET_THE_THUMBNAIL = 4000;
	public static final int FILE_CHOOSER_RESULTCODE = 1;
	public static final int FILE_CHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	private WebView mRootWebView;
	public static final String MIME_TYPE = "*/*";
	private ValueCallback mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser; it gets exactly one onReceiveValue call and is then
	 * set to null.
	 */
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * Dialog labels filled in onCreateView: index 0 picks an existing file, index 1 takes a new
	 * photo.
	 */
	public CharSequence[] items;
	private Handler mHandler;
	public static final String HOMEPAGE = "Homepage.aspx";
	public static final String IS_APP_TRUE = "?isApp=true";
	public static final String ANDROID_JS_INTERFACE = "Android";
	/**
	 * Absolute path of the temp image made by createImageFile, later read by updateGallery and
	 * deletePhoto.
	 */
	private String mCurrentPhotoPath;

	public static WebCmsFragment newInstance() {
		return new WebCmsFragment();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here on the main thread so that network callbacks posted to it run UI work on
		// that thread.
		mHandler = new Handler();
		View v = inflater.inflate(R.layout.fragment_webview, container, false);

		mRootWebView = (WebView) v.findViewById(R.id.fragment_webview_root_webview);
		items = new CharSequence[] {
				getString(R.string.quality_questionnaire_btn_existing_photo),
				getString(R.string.quality_questionnaire_btn_take_photo)
		};
		clearCache(mRootWebView);
		mRootWebView.getSettings().setJavaScriptEnabled(true);
		mRootWebView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			// The static method exists only from KitKat (API 19), hence the version check.
			WebView.setWebContentsDebuggingEnabled(false);
		}
		performTokenRequest();

		useRootWebView();

		return v;
	}

	private void clearCache(final WebView reactNativeWebView) {
		// Passing true also removes cached files on disk, not just memory.
		reactNativeWebView.clearCache(true);
		reactNativeWebView.clearSslPreferences();
	}

	private void useRootWebView() {
		mRootWebView.setVisibility(View.VISIBLE);
		mBridge.registerBackPressedConsumer(backPressedListener);
	}

	private ActivityBackListener backPressedListener = new ActivityBackListener() {
		@Override
		public boolean onActivityBackPressed() {
			// Returning false lets the activity handle back itself, e.g. when there is no page
			// history.
			if (!mRootWebView.canGoBack()) {
				return false;
			}

			// URLs marked with ?isApp=true are treated as the app's entry page, so back leaves the
			// screen instead of stepping back in the WebView.
			final boolean isAppInit = mRootWebView.getUrl().contains(IS_APP_TRUE);
			if (isAppInit) {
				return false;
			}

			mRootWebView.goBack();
			return true;
		}
	};

	@Override
	public void onPause() {
		mBridge.unregisterBackPressedConsumer(backPressedListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first keeps the listener from being registered twice, since useRootWebView
		// already registered it in onCreateView.
		mBridge.unregisterBackPressedConsumer(backPressedListener);
		mBridge.registerBackPressedConsumer(backPressedListener);
	}

	private void performTokenRequest() {
		if (mBridge != null) {
			mBridge.showProgressWheel();
		}

		String userId = LoginManager.getInstance().getLastActiveUser(getActivity()).getTitle();

		mBridge.getDealerPortalToken(new DealerLoginTask.LoginListener(mHandler) {
			@Override
			public void onLoginSuccess(GetDealerPortalTokenResponse getDealerPortalTokenResponse) {
				// Callbacks may arrive off the main thread, so the work is posted to mHandler.
				mHandler.post(() -> handleLoginSuccess());
			}

			private void handleLoginSuccess() {
				// The response can arrive after the fragment is detached; getString and view calls
				// would then fail, so the result is dropped.
				if (!isAdded()) {
					return;
				}
				if (mBridge != null) {
					mBridge.hideProgressWheel();
				}
				manageTokenRequestSuccess();
			}

			@Override
			public void onRequestFailed(int i) {
				mHandler.post(() -> handleRequestFailed());
			}

			private void handleRequestFailed() {
				if (!isAdded()) {
					return;
				}
				if (mBridge != null) {
					mBridge.hideProgressWheel();
				}
			}

			@Override
			public void onLoginFailed(String s) {
				mHandler.post(() -> handleLoginFailed(s));
			}

			private void handleLoginFailed(String s) {
				if (!isAdded()) {
					return;
				}
				if (mBridge != null) {
					mBridge.hideProgressWheel();
				}

				String title = getString(R.string.warning);
				mBridge.showGenericErrorDialog(title, s);
			}
		}, userId, false, null);
	}

	public void manageTokenRequestSuccess() {
		// The clients, JavaScript bridge and cookies must be set before loadUrl so the first
		// request carries the session cookies.
		setUpWebView();
		Map<String, String> noCacheHeaders = new HashMap<>();

		mRootWebView.loadUrl(
				"https://portal.dealer.example/DPLogin/Sso.do?appName=thd&targetUri=https%3A%2F%2Fadfs.dealer.example%2Fadfs%2Fls%3Fwa%3Dwsignin1.0%26wtrealm%3Durn%3Asharepoint%3Awebcms%26wctx%3Dhttps%3A%2F%2Fwebcms.dealer.example%2F_layouts%2F15%2FCMS%2FDealerLandingPage.aspx%253FisApp%253Dtrue%26stream%253DTHD",
				noCacheHeaders);
	}

	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void setUpWebView() {
		WebSettings webSettings = mRootWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// Exposed to page scripts as window.Android; calls from JavaScript arrive on a WebView
		// background thread.
		mRootWebView.addJavascriptInterface(new WebAppInterface() {
			@JavascriptInterface
			@Override
			public void upload(String m) {
				mBridge.showPopupAsisUploadFiles(m, this::onUploadResult);
			}

			private void onUploadResult(final boolean isSuccessful) {
				// The upload result is ignored.
			}
		}, ANDROID_JS_INTERFACE);
		// Combined with the cache clear in onCreateView, pages are always fetched from the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mRootWebView.setWebViewClient(getWebViewClient());
		mRootWebView.setWebChromeClient(getChromeClient());
		setCookies();
	}

	@NonNull
	private WebChromeClient getChromeClient() {
		return new WebChromeClient() {

			@Override
			public boolean onShowFileChooser(
					WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the callback will be answered later, here from
				// onActivityResult or the dialog's cancel listener.
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}
		};
	}

	@NonNull
	private WebViewClient getWebViewClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Map<String, String> noCacheHeaders = new HashMap<>();

				// A link to Homepage.aspx is reloaded with ?isApp=true appended, e.g.
				// ".../Homepage.aspx" becomes ".../Homepage.aspx?isApp=true", so the back listener
				// treats it as the entry page.
				if (url.contains(HOMEPAGE)) {
					mRootWebView.loadUrl(url + IS_APP_TRUE, noCacheHeaders);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mBridge != null) {
					mBridge.showProgressWheel();
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mBridge != null) {
					mBridge.hideProgressWheel();
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(
					WebView view, HttpAuthHandler handler, String host, String realm) {

			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each request code to the callback that started it; the code picks the result
		// path, not the Intent's content.
		switch (requestCode) {
			case FILE_CHOOSER_RESULTCODE:
				uploadPhotoOld(resultCode, data);
				break;
			case FILE_CHOOSER_RESULTCODE_FOR_ANDROID_5:
				uploadPhoto(resultCode, data);
				break;
			case REQUEST_GET_THE_THUMBNAIL:
				if (resultCode == Activity.RESULT_OK) {
					updateGallery();
				} else {
					// A cancelled camera shot leaves an empty temp file, which is removed before
					// the page gets an empty result.
					deletePhoto();
					uploadPhoto(resultCode, null);
				}
				break;
		}
	}

	private void uploadPhotoOld(final int resultCode, final Intent data) {
		if (null == mUploadMessage)
			return;

		// A cancelled result or missing Intent both give null, which the single-Uri callback reads
		// as "no file".
		Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
	}

	private void uploadPhoto(final int resultCode, final Intent data) {
		if (null == mUploadMessageForAndroid5)
			return;

		Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

		if (result != null) {
			mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
		} else {
			// An empty array rather than a missing call is needed, because the WebView opens no
			// further file choosers until the pending callback is answered.
			mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
		}
		mUploadMessageForAndroid5 = null;
	}

	private void deletePhoto() {
		File file = new File(mCurrentPhotoPath);
		if (file.exists()) {
			file.delete();
		}
	}

	private void updateGallery() {
		File file = new File(mCurrentPhotoPath);
		Uri fileUri = Uri.fromFile(file);
		// Asks the media scanner to index the new photo so it shows up in the device gallery.
		Intent mediaStoreUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaStoreUpdateIntent.setData(fileUri);
		getActivity().sendBroadcast(mediaStoreUpdateIntent);

		Uri result = Uri.fromFile(file);

		// The camera writes to EXTRA_OUTPUT, so the file's Uri is sent instead of anything from
		// the returned Intent.
		mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
		mUploadMessageForAndroid5 = null;
	}

	@Override
	public void onDetach() {
		MixpanelManager.getInstance().trackSectionLeft("ASIST");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		MixpanelManager.getInstance().trackSectionShow("ASIST");
		super.onAttach(activity);
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		// Single-Uri counterpart of openFileChooserImplForAndroid5, answered by uploadPhotoOld.
		mUploadMessage = uploadMsg;
		new AlertDialog.Builder(getActivity())
				.setItems(items, (dialog, which) -> {
					// The tapped label is matched against items by text, so the two labels must
					// differ.
					if (items[which].equals(items[0])) {
						chooseFromGalleryOld();
					} else if (items[which].equals(items[1])) {
						takePhoto();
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
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(MIME_TYPE);
		startActivityForResult(
				Intent.createChooser(i, getString(R.string.web_cms_file_chooser)),
				FILE_CHOOSER_RESULTCODE
		);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;

		new AlertDialog.Builder(getActivity())
				.setItems(items, (dialog, which) -> {
					if (items[which].equals(items[0])) {
						chooseFromGallery();
					} else if (items[which].equals(items[1])) {
						takePhoto();
					}
					dialog.dismiss();
				})
				.setOnCancelListener(dialog -> {
					// Dismissing the dialog without a choice still has to answer the WebView, here
					// with an empty array.
					mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
					mUploadMessageForAndroid5 = null;
					dialog.dismiss();
				})
				.show();
	}

	private void chooseFromGallery() {
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType(MIME_TYPE);

		// ACTION_CHOOSER with EXTRA_INTENT wraps the content picker in a titled app chooser; the
		// result still comes back under FILE_CHOOSER_RESULTCODE_FOR_ANDROID_5.
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.web_cms_file_chooser));
		startActivityForResult(
				chooserIntent,
				FILE_CHOOSER_RESULTCODE_FOR_ANDROID_5
		);
	}

	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Runs only if some app can handle image capture.
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File photoFile = null;
			Uri photoURI = null;
			try {
				photoFile = createImageFile();
				photoURI = Uri.fromFile(photoFile);
			} catch (IOException ex) {
				ex.printStackTrace();
				// If the file can't be created, the page gets an empty result so its pending
				// callback doesn't block later uploads.
				uploadPhoto(Activity.RESULT_CANCELED, null);
				return;
			}
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(takePictureIntent,
					REQUEST_GET_THE_THUMBNAIL
			);
		}
	}

	private File createImageFile() throws IOException {
		// The prefix is WEB_CMS_ plus a yyyyMMdd_HHmmss timestamp and an underscore;
		// createTempFile then adds its own unique digits and the ".jpg" suffix.
		String imageFileName = "WEB_CMS_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()
		).format(new Date()) + "_";
		File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "WEB_CMS" + File.separator);

		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		File file = File.createTempFile(imageFileName, ".jpg", storageDir);
		// Saved because the camera result Intent carries no path; onActivityResult needs it to
		// scan or delete the file.
		mCurrentPhotoPath = file.getAbsolutePath();
		return file;
	}

	private void setCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = MDCApplication.getCookieStore().getCookies();
		// Existing WebView cookies are wiped first so that only the app's cookie store decides the
		// session.
		cookieManager.removeAllCookie();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// Each cookie is rebuilt as a header string, e.g. name "a", value "b", domain "d"
				// becomes "a=b; Domain=d" and is set under URL "d".
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain();
				cookieManager.setCookie(cookie.getDomain(), cookieString);
			}
		}
	}
}
