/*
 * Shows one hotspot's title, an optional image and an HTML description in a dialog. onCreateView
 * reads the Hotspot from the arguments. When the hotspot has an image path, showImage either loads
 * a local file or starts a silent download, whose listener posts the result to mHandler. The
 * description comes from the hotspot itself, or else from its resource, and is wrapped into an
 * HTML page for the WebView. Download callbacks registered here are tracked by group key and
 * unregistered in onDismiss.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to show hotspot detail
 *
 */
public class HotspotDetailDialogFragment extends AbstractDialogFragment {

    /**
     * Argument key under which newInstance stores the serialized Hotspot.
     */
    private static final String BUNDLE_KEY_HOTSPOT = "BUNDLE_KEY_HOTSPOT";
    private Hotspot mHotspot;
    private ProgressBar mProgress;
    private ImageView mImageView;
    private View mImageContainer;

    private Bitmap mBitmap;

    /**
     * Bound to the looper of the thread that builds the fragment, and download callbacks post
     * their UI changes through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Group keys whose callbacks were registered, so that removeNotifiers can unregister each one.
     */
    private List<String> mNotifiers = new ArrayList<>();

    public static HotspotDetailDialogFragment newInstance(Hotspot hotspot) {
        HotspotDetailDialogFragment fragment = new HotspotDetailDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_KEY_HOTSPOT, hotspot);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Appends the hotspot's image path to a fixed base prefix. If AppUtils.canOpenUrl accepts the
     * URL, the local file path from FileStorage is shown; otherwise the image is downloaded when a
     * network is available, or else the spinner is hidden and no image appears. A malformed URL is
     * only printed, and the spinner stays visible.
     */
    private void showImage() {
        URL url = null;
        try {
            String baseServiceUrl = "https://portal.example/";
            url = new URL(baseServiceUrl + mHotspot.getImage());
            if (AppUtils.canOpenUrl(getActivity(), url)) {
                showImageFromFileSystem(getFilePath(url));

            } else {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    downloadImage(url);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }


    private void downloadImage(URL url) {
        // The hotspot id serves as both the item id and the resource id, and the title is used as
        // both the description and the local path.
        DownloadItem downloadItem = new DownloadItem(mHotspot.getId(), url, mHotspot.getImageSize());
        downloadItem.setDescription(mHotspot.getTitle());
        downloadItem.setResourceId(mHotspot.getId());
        downloadItem.setUrl(url);
        downloadItem.setLocalPath(mHotspot.getTitle());
        downloadItem.setManager(DownloadItem.DownloadType.image);


        // The group is keyed from the resource id together with the current session profile.
        DownloadGroup dg = new DownloadGroup(downloadItem.getResourceId(), SessionDataManager.getInstance().getCurrentProfile());
        dg.addItem(downloadItem);
        DownloadManager.getInstance().startSilentGroup(getActivity(), dg);
        // The callback is registered under the group key after the group starts, and
        // getNewDownloadNotifier records that key for removal on dismiss.
        DownloadManager.getInstance().setGroupCallback(dg.getGroupKey(), getNewDownloadNotifier(dg.getGroupKey()));
    }


    private void showImageFromFileSystem(String fileName) {
        Logger.logMessage("showImageFromFileSystem()");
        // Skips the work when the fragment is no longer attached, so a late download result does
        // not touch a dismissed dialog.
        if (isAdded()) {
            ImageUtils.loadRemoteImage(mImageView, fileName, getActivity(),new Handler());
            mProgress.setVisibility(View.GONE);
        }
    }


    /**
     * For example, "Hi" becomes "<html><body>Hi</body></html>", text that already starts with
     * "<html>" is returned unchanged, and null or empty text returns null.
     */
    private String generateHtml(String unformatted) {
        String html = unformatted;
        if (AppUtils.isNotEmpty(html)) {
            if (!html.startsWith("<html>")) {
                html = "<html>" + "<body>" + unformatted + "</body>" + "</html>";
            }
        } else {
            html = null;
        }
        return html;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newInstance always sets the arguments, so a fragment built through it has a hotspot
        // here.
        mHotspot = (Hotspot) getArguments().getSerializable(BUNDLE_KEY_HOTSPOT);
        View view = inflater.inflate(R.layout.dialog_fragment_hotspot_detail, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView vehicleImage = (ImageView) view.findViewById(R.id.fragment_hotspot_detail_logo);
        // The logo drawable is chosen through GUIManager's mapping of the default drawable id.
        vehicleImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
                com.evvolio.mobiledealerconnect.common.R.drawable.ico_logo_ih));

        mProgress = (ProgressBar) view.findViewById(R.id.fragment_hotspot_detail_progress);

        TextView mHeaderText = (TextView) view.findViewById(R.id.fragment_hotspot_detail_header_text);

        mImageView = (ImageView) view.findViewById(R.id.fragment_hotspot_detail_image);
        mImageContainer = view.findViewById(R.id.fragment_hotspot_detail_image_container);

        WebView webView = (WebView) view.findViewById(R.id.fragment_hotspot_detail_content_webview);
        View closeButton = view.findViewById(R.id.fragment_hotspot_detail_close_button);

        mHeaderText.setText(mHotspot.getTitle());
        mHeaderText.setVisibility(View.VISIBLE);

        String descr = null;
        // show image if exists
        if (AppUtils.isNotEmpty(mHotspot.getImage())) {
            // The spinner is shown before showImage, which hides it on success, on download
            // failure and when offline.
            mProgress.setVisibility(View.VISIBLE);
            mImageContainer.setVisibility(View.VISIBLE);
            showImage();

        } else {
            mImageContainer.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }

        // The hotspot's own description wins, and the resource's description is used only when the
        // first is null or empty.
        if (mHotspot.getDescription() != null && AppUtils.isNotEmpty(mHotspot.getDescription().getDescription())) {
            descr = mHotspot.getDescription().getDescription();
        }else if (mHotspot.getResource()!=null &&( mHotspot.getResource().getDescription()!=null && AppUtils.isNotEmpty(mHotspot.getResource().getDescription().getDescription()))){
            descr = mHotspot.getResource().getDescription().getDescription();
        }

        if (descr != null) {
            // Loaded as UTF-8 text/html with no base URL, so descr is wrapped by generateHtml
            // first.
            webView.loadDataWithBaseURL(null, generateHtml(descr), "text/html", "UTF-8", null);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }


    /**
     * Builds a listener that acts only on item failure and on a completed item within the group,
     * leaving the other callbacks empty, and records id in mNotifiers.
     */
    private DownloadManager.DownloadListener getNewDownloadNotifier(String id) {

        DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
            @Override
            public void onItemCompleted(DownloadItem _downloadItem) {


            }


            @Override
            public void onItemFailed(DownloadItem _downloadItem) {
                // The toast and the spinner change are posted to mHandler so that they run on its
                // looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Image download failed", Toast.LENGTH_LONG).show();
                        mProgress.setVisibility(View.GONE);
                    }
                });

                // Logging happens directly on the callback's thread, outside the posted runnable.
                Logger.logExceptionWithMessage("DWNLD  Image download failed", new Exception("DWNLD  Image download failed"));
            }

            @Override
            public void onGroupPaused(DownloadGroup group) {

            }

            @Override
            public void onGroupCancelled(DownloadGroup group) {

            }

            @Override
            public void onGroupCompleted(DownloadGroup group) {

            }

            @Override
            public void onGroupItemCompleted(DownloadGroup group, final DownloadItem _downloadItem) {

                Logger.logMessage("IMAGE image downloaded: id = " + _downloadItem.getResourceId()
                        + " name = " + _downloadItem.getDescription() + " type = " + _downloadItem.getManager().toString());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the file name reported by the download item, and the spinner is
                        // hidden again even if the fragment is detached.
                        showImageFromFileSystem(_downloadItem.getFileName());
                        mProgress.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onGroupItemFailed(DownloadGroup group, DownloadItem _downloadItem) {


            }
        };


        mNotifiers.add(id);

        return downloadListener;
    }

    private void removeNotifiers() {
        for (String adNotifier : mNotifiers) {
            DownloadManager.getInstance().removeGroupCallback(adNotifier);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters the callbacks before the dialog is torn down, so these listeners stop
        // receiving download events.
        removeNotifiers();
        super.onDismiss(dialog);
    }

    private String getFilePath(URL url) {
        // Maps the full URL string to its local file path through FileStorage, using the
        // application context.
        return FileStorage.getInstance().getLocalFilePath(url.toString(), getActivity().getApplicationContext());
    }

}
