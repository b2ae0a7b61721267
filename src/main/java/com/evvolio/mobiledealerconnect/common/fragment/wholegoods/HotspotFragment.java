/*
 * Shows one page of a whole-goods image with tappable hotspot markers on top of it. onCreateView
 * reads the arguments, fills the header texts and turns each Hotspot into a HotspotImageView item
 * keyed by the hotspot id. onActivityCreated then calls showImage, which decrypts the cached file
 * or downloads it first and decrypts it when the download group reports the item done. The decoded
 * bitmap becomes a HotspotImageView placed in the image panel, and initImage wires hotspot taps
 * and the show/hide button. mHotspotsMap links tapped items back to their Hotspot, mNotifierId
 * lets the download callback be removed, and onAttach must set mActivity before showImage runs.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.widget.HotspotImageView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is built through newInstance, because onCreateView reads the image, page numbers
 * and content id back from the arguments bundle.
 */
public class HotspotFragment extends AbstractFragment {

    /**
     * Assigned in onAttach; showImage uses it for the local path lookup and the network check, so
     * it is set before onActivityCreated calls showImage.
     */
    private Activity mActivity;
    private LinearLayout mRootView;
    private Image mImage;
    private FrameLayout mImagePanel;
    /**
     * Holds the decoded page image so that onDestroy can recycle it.
     */
    private Bitmap mBitmap;
    private ProgressBar mProgress;
    private Button mShowHotspotButton;
    /**
     * Keyed by hotspot id, so a repeated id keeps only the last hotspot; the tap listener uses it
     * to get back from a tapped item's id to the full Hotspot.
     */
    private Map<String, Hotspot> mHotspotsMap = new HashMap<>();
    /**
     * Built once in onCreateView and handed to initImage after the bitmap is decoded.
     */
    private List<HotspotImageView.HotspotItem> mHotspotItemWrappers;
    /**
     * Group key of the download started by downloadImage; it stays null when the image came from
     * local storage, and onDetach then passes that null to removeNotifier.
     */
    private String mNotifierId;
    private Button mAddButton;

    /**
     * Bound to the looper of the thread that creates the fragment; download callbacks post through
     * it before touching views.
     */
    private Handler mHandler = new Handler();

    // Custom keys used to store data into our bundle between calls.
    public static String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";
    public static String BUNDLE_KEY_TOTAL_PAGES = "BUNDLE_KEY_TOTAL_PAGES";
    public static String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static String BUNDLE_KEY_CONTENT_ID = "BUNDLE_KEY_CONTENT_ID";

    /**
     * Only packs the arguments; for example page 3 of 10 later shows "3. <title>", "3 " and " 10"
     * in the header texts.
     */
    public static HotspotFragment newInstance(Image image, int pPage, int pTotalPages, String parentInstanceId) {
        Logger.logMessage("newInstance()");
        HotspotFragment imageFragment = new HotspotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_IMAGE, image);
        bundle.putInt(BUNDLE_KEY_PAGE, pPage);
        bundle.putInt(BUNDLE_KEY_TOTAL_PAGES, pTotalPages);
        bundle.putString(BUNDLE_KEY_CONTENT_ID, parentInstanceId);
        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logMessage("ON CREATE VIEW");
        // The showcase setting picks the layout; both layouts need the panel, progress, logo and
        // text ids used below, while the add and close buttons are null-checked and may be absent.
        mRootView = (LinearLayout) inflater.inflate(
                SettingsManager.getShowcaseMode(this.getActivity().getApplicationContext())
                        ? AppResources.Layout.fragment_hotspot_layout_showcase
                        : AppResources.Layout.fragment_hotspot_layout, container, false);
        mImagePanel = (FrameLayout) mRootView.findViewById(AppResources.Id.fragment_hotspot_image_panel);
        mProgress = (ProgressBar) mRootView.findViewById(AppResources.Id.fragment_hotspot_progress);
        mProgress.setVisibility(View.VISIBLE);
        mImage = (Image) getArguments().getSerializable(BUNDLE_KEY_IMAGE);
        ImageView logo = (ImageView) mRootView.findViewById(AppResources.Id.fragment_hotspot_logo);
        int logoDrawableId = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), AppResources.DrawableRes
                .ico_logo_ih);
        logo.setImageResource(logoDrawableId);
        TextView imageNameText = (TextView) mRootView.findViewById(AppResources.Id.fragment_hotspot_image_name_text);
        TextView imageIndexText = (TextView) mRootView.findViewById(AppResources.Id
                .fragment_hotspot_image_index_text);
        TextView imageTotalText = (TextView) mRootView.findViewById(AppResources.Id
                .fragment_hotspot_image_total_text);

        mAddButton = (Button) mRootView.findViewById(AppResources.Id.wholegoods_hotspot_item_add_button);
        // The add-to-collection button works only on tablets; on other devices it is hidden.
        if (mAddButton != null) {
            final boolean isTablet = getActivity().getResources().getBoolean(AppResources.BoolIds.isTablet);
            if (isTablet) {
                mAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // When the collection editor finishes, the button is refreshed so it
                        // reflects the image's new collection state.
                        mBridge.showCollectionEdit(mImage, new CollectionEditFragment.CollectionEditListener() {
                            @Override
                            public void onCollectionEditComplete() {
                                updateAddButton();
                            }
                        }, CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING);
                    }
                });
                // Sets the button's starting state before the user has edited anything.
                updateAddButton();
            } else {
                mAddButton.setVisibility(View.GONE);
            }
        }

        View closeButton = mRootView.findViewById(AppResources.Id.fragment_hotspot_close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Closing ends the whole hosting activity, not only this fragment.
                    getActivity().finish();
                }
            });
        }

        List<Hotspot> hotspots = mImage.getHotspots();
        // An image without hotspots is treated as an empty list, so the map and the item list end
        // up empty and initImage later hides the toggle button.
        if (hotspots == null) {
            hotspots = new ArrayList<>();
        }
        for (Hotspot hotspot : hotspots) {
            mHotspotsMap.put(hotspot.getId(), hotspot);
        }

        // Missing page values default to 0.
        int page = getArguments().getInt(BUNDLE_KEY_PAGE, 0);
        int totalPages = getArguments().getInt(BUNDLE_KEY_TOTAL_PAGES, 0);
        // Page is shown as given, e.g. page 2 with title "Front" gives "2. Front".
        String textNameText = page + ". " + mImage.getTitle();
        String textIndexText = page + " ";
        String textTotalText = " " + totalPages;
        imageNameText.setText(textNameText);
        imageIndexText.setText(textIndexText);
        imageTotalText.setText(textTotalText);

        Logger.logMessage("PAGE # = " + page);

        mHotspotItemWrappers = new ArrayList<>();
        // HashMap iteration order is not the list order, so items are added in no fixed order;
        // their visible numbering comes from getOrder.
        if (mHotspotsMap != null && mHotspotsMap.values().size() > 0) {
            for (Hotspot hotspot : mHotspotsMap.values()) {
                final HotspotImageView.HotspotItem wrapper = new HotspotImageView.HotspotItem(hotspot.getX(), hotspot
                        .getY());
                wrapper.setId(hotspot.getId());
                // The label drawn on the marker is the hotspot's order number as text.
                wrapper.setLabel("" + hotspot.getOrder());
                wrapper.setOrder(hotspot.getOrder());
                mHotspotItemWrappers.add(wrapper);
            }
        }

        return mRootView;
    }

    /**
     * Delegates the add button's look and state to CollectionsManager for the current image.
     */
    private void updateAddButton() {
        CollectionsManager.refreshButtonAddForCollections(mAddButton, mImage,
                getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView; by this point onAttach has set
        // mActivity, which showImage needs.
        showImage();
    }

    private void showImage() {
        Logger.logMessage("showImage()");

        // Log image loaded into Mixpanel
        MixpanelManager.getInstance().trackWholegoodsImageShowed(mImage.getTitle(), mImage.getName(), mImage.getPath());

        FileStorage fileStorage = FileStorage.getInstance();
        String filePath = fileStorage.getLocalFilePath(mImage.getImage(), mActivity);

        // A cached local file wins; otherwise a download needs both a network and a non-empty
        // image name, and in either missing case the spinner is hidden and the panel stays empty.
        if (fileStorage.fileExists(filePath)) {
            showImageFromFileSystem(filePath);
        } else {
            if (AppUtils.isNetworkAvailable(mActivity)) {
                if (AppUtils.isNotEmpty(mImage.getImage())) {
                    // The request URL is built from the image name and title.
                    URL imageUrl = DownloadRequestFactory.createUrl(mImage.getImage(), mImage.getTitle());
                    downloadImage(imageUrl);
                } else {
                    mProgress.setVisibility(View.GONE);
                }

            } else {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    private void downloadImage(URL url) {
        Logger.logMessage("IMAGE downloadImage()");

        // The item is keyed by the image id and carries its expected size; its local path is the
        // image name.
        final DownloadItem item = new DownloadItem(mImage.getId(), url, mImage.getSize());
        item.setDescription(mImage.getTitle());
        item.setLocalPath(mImage.getName());
        item.setResourceId(mImage.getId());
        item.setUrl(url);
        item.setManager(DownloadItem.DownloadType.image);
        // The group key comes from the image's resource id and the current session profile.
        DownloadGroup downloadGroup = new DownloadGroup(item.getResourceId(), SessionDataManager.getInstance()
                .getCurrentProfile());

        downloadGroup.addItem(item);
        // The download starts before the callback is registered under the same group key.
        DownloadManager.getInstance().startSilentGroup(getActivity(), downloadGroup);

        // Creating the notifier also stores the group key in mNotifierId for later removal.
        DownloadManager.DownloadListener notifier = getNewDownloadNotifier(downloadGroup.getGroupKey());
        DownloadManager.getInstance().setGroupCallback(downloadGroup.getGroupKey(), notifier);
    }

    /**
     * @return a new notifier instance to listen for download progress
     */
    private DownloadManager.DownloadListener getNewDownloadNotifier(String id) {
        // Completion, cancel and failure events all remove the callback through removeNotifier;
        // onItemCompleted and onGroupPaused do nothing.
        DownloadManager.DownloadListener notifier = new DownloadManager.DownloadListener() {

            @Override
            public void onGroupCompleted(DownloadGroup arg0) {
                removeNotifier();
            }

            @Override
            public void onGroupCancelled(DownloadGroup arg0) {
                removeNotifier();
            }

            @Override
            public void onItemCompleted(DownloadItem arg0) {
                // NA
            }

            @Override
            public void onItemFailed(final DownloadItem pItem) {
                // The failure toast and the spinner change are posted to mHandler because they
                // touch views.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String message;
                        // The message names the failed file when the item has a local path,
                        // otherwise a generic image failure text is used.
                        if (pItem != null && AppUtils.isNotEmpty(pItem.getLocalPath())) {
                            message = getActivity().getResources().getString(
                                    AppResources.StringIds.download_failed_for_image) + " " + pItem.getLocalPath();
                        } else {
                            message = getActivity().getResources().getString(
                                    AppResources.StringIds.image_download_failed);
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        mProgress.setVisibility(View.GONE);
                    }
                });

                // The callback is removed right away, before the posted runnable runs.
                removeNotifier();
            }

            @Override
            public void onGroupItemCompleted(DownloadGroup arg0, final DownloadItem pItem) {
                Logger.logMessage("IMAGE image downloaded: id = " + pItem.getResourceId() + " name = " + pItem.getLocalPath() +
                        " type = " + pItem.getManager().toString());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The downloaded file goes through the same decrypt path as a cached file.
                        showImageFromFileSystem(pItem.getFileName());
                        mProgress.setVisibility(View.GONE);
                    }
                });
                removeNotifier();
            }

            @Override
            public void onGroupItemFailed(DownloadGroup arg0, DownloadItem arg1) {
                removeNotifier();
            }

            @Override
            public void onGroupPaused(DownloadGroup arg0) {
                // NA
            }
        };
        mNotifierId = id;
        return notifier;
    }

    private void removeNotifier() {
        // Unregisters whatever callback is stored under the last group key.
        DownloadManager.getInstance().removeGroupCallback(mNotifierId);
    }

    @Override
    public void onDetach() {
        // Removing the callback on detach stops download events from reaching a fragment without
        // an activity.
        removeNotifier();
        super.onDetach();
    }

    /**
     * Built with a Handler created with the fragment; onSuccess decodes the bytes and hides the
     * spinner, while onError only logs, so the spinner stays visible after a read error.
     */
    ReadFileTask.ReadFileCallback readListener = new ReadFileTask.ReadFileCallback(new Handler()) {
        @Override
        public void onSuccess(byte[] bytes) {
            showImageFromStream(bytes);
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorMessageId) {
            Logger.logMessage("IMAGE PDFViewFragment - errorMessageId: " + errorMessageId);
        }
    };

    /**
     * Shows image from Filesystem.
     *
     * @param filePath image file path.
     */
    private void showImageFromFileSystem(String filePath) {
        Logger.logMessage("showImageFromFileSystem()");
        // The file is decrypted only while the fragment is visible; otherwise nothing is shown and
        // the spinner is left as it is.
        if (isVisible()) {
            FileStorage.getInstance().decryptFileAsync(getActivity(), readListener, filePath);
        }
    }

    @SuppressWarnings("deprecation")
    private void showImageFromStream(byte[] bytes) {

        if (isVisible()) {
            // If the bytes do not decode to an image the result is null, so nothing is added to
            // the panel.
            mBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
            if (mBitmap != null) {
                HotspotImageView imageView = new HotspotImageView(getActivity());
                imageView.getImageView().setBackgroundResource(android.R.color.black);
                imageView.setBitmapImage(mBitmap);
                // Index 1 puts the image above the panel's first child, so the panel must already
                // hold at least one child or addView throws.
                mImagePanel.addView(imageView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The image view starts with its hotspots hidden.
                imageView.hideHotspots();
                initImage(mRootView, imageView, mHotspotItemWrappers);
            }
        }
    }

    /**
     * Initializes the image, with the hotspots.
     *
     * @param view       root view holding the hotspot button
     * @param image      image view showing the hotspots
     * @param hotspots   hotspot items to initialize
     */
    private void initImage(View view, final HotspotImageView image, List<HotspotImageView.HotspotItem> hotspots) {
        // Each item is drawn from the hotspot layout, with its label set on the hotspot_label
        // view.
        image.setHotspots(hotspots, AppResources.Layout.hotspot_layout, AppResources.Id.hotspot_label);

        // The tapped item's id finds its Hotspot; the image test comes first, then video, then
        // document, and a hotspot matching none of them does nothing.
        image.setOnHotSpotPressedListener((HotspotImageView imageView, final HotspotImageView.HotspotItem items) -> {
            // Map selected HotspotItem id with Hotspot object
            final Hotspot hotspot = mHotspotsMap.get(items.getId());
            if (hotspot != null) {
                MixpanelManager.getInstance().trackHotspotShowed(items.getLabel(), "" + items.getOrder(), hotspot.getPath());
                if (isImageHotspot(hotspot)) {
                    mBridge.showHotspotDetail(mHotspotsMap.get(items.getId()));
                } else if (isVideoHotspot(hotspot)) {
                    // Videos open in an external viewer at the portal base URL plus the resource
                    // path.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://portal.example/" + hotspot.getResource().getPath())));
                } else if (isDocumentHotspot(hotspot)) {
                    // PDF resources go to the in-app PDF viewer; any other document opens through
                    // a view intent typed as a Word document.
                    if (hotspot.getResource().getType().contains("pdf")) {
                        mBridge.showPdf("https://portal.example/" + hotspot.getResource().getPath());
                    } else {
                        Intent intent = new Intent();
                        // NEW_TASK starts the external viewer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        String type = "application/msword";
                        intent.setDataAndType(Uri.parse("https://portal.example/" + hotspot.getResource().getPath()),
                                type);
                        startActivity(intent);
                    }
                }
            }
        });

        // Zoom is on only while the hotspots are hidden and is turned off while they are shown.
        image.setOnHotSpotsVisibilityChangedListener(new HotspotImageView.VisibilityListener() {
            @Override
            public void onHotspotsHidden(HotspotImageView target) {
                Logger.logMessage("-------------------------> onHotspotsHidden");
                target.setZoomEnabled(true);
            }

            @Override
            public void onHotspotsShown(HotspotImageView target) {
                Logger.logMessage("-------------------------> onHotSpotShown");
                target.setZoomEnabled(false);
            }
        });

        // The toggle button is looked up in the root view, so both layouts must contain it.
        mShowHotspotButton = (Button) view.findViewById(AppResources.Id.hide_hotspots_button);
        setBackgroundButtonHotspot();
        mShowHotspotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageHideButton(image);
            }
        });

        // With no hotspot items the toggle button is hidden instead of being labelled.
        if (AppUtils.hasElements(hotspots)) {
            showHotspots();
        } else {
            mShowHotspotButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets custom images on hotspot button from code.
     */
    @SuppressWarnings("deprecation")
    private void setBackgroundButtonHotspot() {
        // A StateListDrawable uses the first state that matches, in the order added: pressed, then
        // not selected, then the empty catch-all, which applies only when the button is selected
        // and not pressed.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, getResources()
                .getDrawable(AppResources.DrawableRes.shape_hotspot_hide_button_pressed));
        drawable.addState(new int[] { -android.R.attr.state_selected }, getResources()
                .getDrawable(AppResources.DrawableRes.shape_hotspot_hide_button_off));
        GradientDrawable drawableOn = (GradientDrawable) getResources().getDrawable
                (AppResources.DrawableRes.shape_hotspot_hide_button_on);
        int defaultIconHolding = GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds
                        .defcolor_ih);
        // The selected-state shape is tinted with the app's default color.
        drawableOn.setColor(defaultIconHolding);
        drawable.addState(new int[] { }, drawableOn);
        // The combined drawable becomes the toggle button's background.
        AppUtils.setViewBackground(mShowHotspotButton, drawable);
    }

    /**
     * Verifies if an hotspot is a document hotspot.
     *
     * @param hotspot Hotspot to verify
     * @return Whether it is a document hotspot
     */
    private boolean isDocumentHotspot(Hotspot hotspot) {
        // A hotspot is a document when it has a resource and the resource type mentions pdf or the
        // hotspot type mentions doc.
        return hotspot.getResource() != null && (hotspot.getResource().getType().contains("pdf") ||
                hotspot.getType().contains("doc") || hotspot.getType().contains("docx"));
    }

    /**
     * Verifies if an hotspot is a video hotspot.
     *
     * @param hotspot target hotspot
     * @return Whether it is a video hotspot
     */
    private boolean isVideoHotspot(Hotspot hotspot) {
        // A video needs a resource whose type mentions video.
        return hotspot.getResource() != null && hotspot.getResource().getType().contains("video");
    }

    /**
     * Verifies if an hotspot is an image hotspot.
     *
     * @param hotspot target hotspot
     * @return Whether it is an image hotspot
     */
    private boolean isImageHotspot(Hotspot hotspot) {
        // A null or empty type means image; the tap listener checks this first, so such a hotspot
        // never reaches the video or document checks.
        return hotspot.getType() == null || hotspot.getType().equals("");
    }

    /**
     * Toggles using the view's own state: shown hotspots are hidden, and hidden ones are shown
     * before the button is updated.
     */
    private void manageHideButton(HotspotImageView pImage) {
        if (pImage.areHotspotsShown()) {
            hideHotspots(pImage);
        } else {
            pImage.showHotspots(true);
            showHotspots();
        }
    }

    /**
     * Selecting the button switches it to the tinted selected background and the show label.
     */
    private void hideHotspots(HotspotImageView pImage) {
        Drawable drawablePres = getResources().getDrawable(AppResources.DrawableRes.ico_hide_on);
        pImage.hideHotspots();
        mShowHotspotButton.setText(AppResources.StringIds.show_hotspots_upper_case);
        mShowHotspotButton.setSelected(true);
        mShowHotspotButton.setCompoundDrawablesWithIntrinsicBounds(drawablePres, null, null, null);
    }

    /**
     * Only the button changes here; an unselected button uses the off background and the hide
     * label.
     */
    private void showHotspots() {
        Drawable drawableStandBy = getResources().getDrawable(AppResources.DrawableRes.ico_hide_off);
        mShowHotspotButton.setText(AppResources.StringIds.hide_hotspots_upper_case);
        mShowHotspotButton.setSelected(false);
        mShowHotspotButton.setCompoundDrawablesWithIntrinsicBounds(drawableStandBy, null, null, null);
    }

    @Override
    public void onDestroy() {
        // Recycling frees the bitmap's pixel memory, and clearing the field keeps it from being
        // recycled again.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for showImage, which runs after attach.
        mActivity = activity;
    }
}
