/*
 * Confirms a content download before it starts: from the contents and favorite flag in its
 * arguments it estimates the total byte size, shows that size with the free storage, and reports
 * the choice to an optional Notifier. onCreateView reads the arguments and wires the widgets, and
 * onActivityCreated then fills the body, so the size is computed only after both fields are set.
 * Two check images toggle stored settings in SettingsManager. Back presses and outside taps do not
 * close the dialog; only its buttons do.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;

import java.io.Serializable;
import java.util.List;

public class ConfirmDownloadContentDialogFragment extends AbstractDialogFragment {

    /**
     * Optional receiver of the OK or Cancel choice; kept only in this field, not in the arguments,
     * so a recreated dialog has none until setNotifier is called again, and its buttons then just
     * dismiss.
     */
    private Notifier notifier;

    public static interface Notifier {
        void userConfirmation();
        void userCancelled();
    }

    private ImageView imgAskDownload;
    private ImageView imgAskDownloadVideo;
    private Button btnConfirmOk;
    private Button btnConfirmCancel;
    private ProgressBar pbEvaluateDownload;
    private List<Content> mContents;


    private LinearLayout containerAskDownload;
    private LinearLayout containerAskDownloadVideos;
    private TextView lblDownloadBody;
    private TextView lblDownloadVideos;
    /**
     * Captured in onAttach and used for every SettingsManager and color lookup, so the widgets
     * must be set up after attach.
     */
    private Activity mActivity;

    /**
     * Null until onCreateView reads the argument; writeBody unboxes it, so it must run afterwards.
     */
    private Boolean favorite = null;
    private static String KEY_CONTENTS = "KEY_CONTENTS";
    private static String KEY_FAVORITE = "KEY_FAVORITE";

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    public static ConfirmDownloadContentDialogFragment newInstance(List<Content> mContents, boolean favorite) {
        ConfirmDownloadContentDialogFragment alert = new ConfirmDownloadContentDialogFragment();
        Bundle args = new Bundle();
        // The list must be an actual Serializable implementation, or this cast throws
        // ClassCastException.
        args.putSerializable(KEY_CONTENTS, (Serializable) mContents);
        args.putBoolean(KEY_FAVORITE, favorite);
        alert.setArguments(args);
        return alert;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_fragment_confirm_download, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContents = (List<Content>) getArguments().getSerializable(KEY_CONTENTS);
        favorite = getArguments().getBoolean(KEY_FAVORITE);
        initWidgets(view);
        setCancelable(false);
        return view;
    }

    private void initWidgets(View view) {
        pbEvaluateDownload = (ProgressBar) view.findViewById(AppResources.Id.progress_bar_evaluate_download);
        lblDownloadBody = (TextView) view.findViewById(AppResources.Id.label_download_body);
        lblDownloadVideos = (TextView) view.findViewById(AppResources.Id.label_download_videos);
        containerAskDownload = (LinearLayout) view.findViewById(AppResources.Id.container_ask_download);
        containerAskDownloadVideos = (LinearLayout) view.findViewById(AppResources.Id.container_ask_download_videos);
        imgAskDownload = (ImageView) view.findViewById(AppResources.Id.img_ask_download);
        imgAskDownloadVideo = (ImageView) view.findViewById(AppResources.Id.img_ask_download_videos);
        btnConfirmOk = (Button) view.findViewById(AppResources.Id.btn_download_ok);
        btnConfirmCancel = (Button) view.findViewById(AppResources.Id.btn_download_cancel);

        // Each check image is drawn from the stored setting before any click.
        evaluateCheckShowPopup(imgAskDownload, SettingsManager.getAskPermissionSyncContent(mActivity));
        evaluateCheckDownload(imgAskDownloadVideo, SettingsManager.getAskDownloadVideos(mActivity));

        btnConfirmCancel.setOnClickListener((View v) -> {
            if (null != notifier) {
                notifier.userCancelled();
            }
            dismiss();
        });

        btnConfirmOk.setOnClickListener((View v) -> {
            if (null != notifier) {
                notifier.userConfirmation();
            }
            dismiss();
        });

        // Flips the stored setting and redraws from the new value rather than reading it back.
        imgAskDownload.setOnClickListener((View v) -> {
            boolean checkPopup = SettingsManager.getAskPermissionSyncContent(mActivity);
            SettingsManager.saveAskPermissionSyncContent(!checkPopup, mActivity);
            evaluateCheckShowPopup(imgAskDownload, !checkPopup);
        });

        imgAskDownloadVideo.setOnClickListener((View v) -> {
            boolean checkDownload = SettingsManager.getAskDownloadVideos(mActivity);
            SettingsManager.saveAskPermissionDownloadVideos(!checkDownload, mActivity);
            evaluateCheckDownload(imgAskDownloadVideo, !checkDownload);
        });

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable takes the first state set that matches, so the pressed entry must come
        // before the empty set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(AppResources.DrawableRes.shape_button_delete_wholegoods_content_ok_pressed));

        // The shape is recoloured with the theme color, so this resource must be a shape drawable
        // or the cast fails.
        GradientDrawable drawnormal = (GradientDrawable) getResources().getDrawable(AppResources.DrawableRes.shape_button_delete_wholegoods_content_ok);
        drawnormal.setColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, AppResources.ColorIds.defcolor_ih));
        stateListDrawable.addState(new int[]{}, drawnormal);
        AppUtils.setViewBackground(btnConfirmOk, stateListDrawable);

        // Placeholder text shown until writeBody replaces it in onActivityCreated.
        lblDownloadBody.setText(AppResources.StringIds.label_download_body_evaluating);
    }

    /**
     * A true ask-permission setting shows the unticked image and false the ticked one, the reverse
     * of evaluateCheckDownload.
     */
    private void evaluateCheckShowPopup(ImageView btnCheckAskPopup, boolean checked) {
        if (checked) {
            btnCheckAskPopup.setImageResource(AppResources.DrawableRes.bt_check_off);
        } else {
            btnCheckAskPopup.setImageResource(AppResources.DrawableRes.bt_check_on);

        }
    }

    private void evaluateCheckDownload(ImageView btnCheckDownloadVideo, boolean checked) {
        if (checked) {
            btnCheckDownloadVideo.setImageResource(AppResources.DrawableRes.bt_check_on);
        } else {
            btnCheckDownloadVideo.setImageResource(AppResources.DrawableRes.bt_check_off);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        writeBody();
    }

    /**
     * Sums sizes in bytes into totalSize, except document sizes, which collect in totalSizeBytes
     * and are multiplied by 1024 at the end. Nested sizes count only under their parent: a hotspot
     * image only when the hotspot resource has a size, and a document image only when the document
     * has a size.
     */
    private void writeBody() {

        Long totalSizeBytes = 0l;
        Long totalSize = 0l;
        int videosNeeded = 0;


        for (Content content : mContents) {
            if (content.getImageSize() != null) {
                // Image sizes here are strings; a value that is not a whole number makes parseLong
                // throw NumberFormatException.
                totalSize = totalSize + Long.parseLong(content.getImageSize());
            }

            if (AppUtils.hasElements(content.getImages())) {
                for (Image image : content.getImages()) {
                    totalSize = totalSize + image.getImageSize();
                    if (AppUtils.hasElements(image.getHotspots())) {
                        for (Hotspot hs : image.getHotspots()) {
                            if (hs.getResource() != null && hs.getResource().getSize() != null) {
                                totalSize = totalSize + hs.getResource().getSize();
                                if (hs.getImage() != null && hs.getImageSize() != null) {
                                    totalSize = totalSize + hs.getImageSize();
                                }
                            }
                        }
                    }
                }
            }

            if (AppUtils.hasElements(content.getDocsets())) {
                for (Docset docSet : content.getDocsets()) {
                    if (AppUtils.hasElements(docSet.getDocuments())) {
                        for (Document doc : docSet.getDocuments()) {
                            if (doc.getSize() != null) {
                                totalSizeBytes = totalSizeBytes + doc.getSize();
                                if (doc.getImageSize() != null) {
                                    totalSize = totalSize + Long.parseLong(doc.getImageSize());
                                }
                            }
                        }
                    }
                }
            }

            if (AppUtils.hasElements(content.getVideos())) {
                for (Video video : content.getVideos()) {
                    if (video.getSize() != null) {
                        // A negative video size adds zero but the video is still counted in
                        // videosNeeded; a video with no size is neither added nor counted.
                        totalSize = totalSize + (video.getSize() > 0 ? video.getSize() : 0L);
                        if (video.getImageSize() != null) {
                            totalSize = totalSize + video.getImageSize();
                        }
                        videosNeeded++;
                    }
                }
            }
        }

        if (totalSizeBytes > 0) {
            // Example: documents of 300 and 200 give totalSizeBytes 500, which adds 512,000 to
            // totalSize.
            totalSize += totalSizeBytes * 1024l;
        }

        pbEvaluateDownload.setVisibility(View.GONE);
        containerAskDownload.setVisibility(View.VISIBLE);

        // With nothing to download, the body shows the empty message and the OK button is hidden,
        // leaving only Cancel.
        if (totalSize > 0) {


            double sizeMB = StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, totalSize).doubleValue();
            double freeMB = StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, StorageUtils.getAvailableStorageBytes()).doubleValue();
            String freeSpace = Double.toString(freeMB) + " MB";
            String contentSize = Double.toString(sizeMB) + " MB";
            String textBody = "";

            // Only the favorite text gets its {size} and {freespace} placeholders filled; the
            // other text is used as loaded.
            if (favorite) {
                textBody = getString(AppResources.StringIds.label_download_body_info_download);
                if (textBody.contains("{size}")) {
                    textBody = textBody.replace("{size}", contentSize);
                }

                if (textBody.contains("{freespace}")) {
                    textBody = textBody.replace("{freespace}", freeSpace);
                }

            } else {
                textBody = getString(AppResources.StringIds.label_download_body_info_delete);
            }

            // The bold span covers the first contentSize.length() characters of the body, for
            // example 7 for "12.5 MB", wherever the size sits; a body shorter than that makes
            // setSpan throw.
            int keyStart = contentSize.length();
            // SPANNABLE makes the TextView keep a SpannableString, which the cast on the next line
            // relies on.
            lblDownloadBody.setText(textBody, TextView.BufferType.SPANNABLE);
            ((SpannableString) lblDownloadBody.getText()).setSpan(new StyleSpan(Typeface.BOLD), 0, keyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String labelVideos = getString(AppResources.StringIds.label_download_ask_videos);
            // Measured before the count suffix is appended, so only the base label is bold; a
            // 20-character label followed by a count suffix bolds characters 0 to 19.
            keyStart = (labelVideos.length());

            // With no sized videos, the video option is hidden entirely.
            if (videosNeeded == 0) {
                containerAskDownloadVideos.setVisibility(View.GONE);
            } else {
                containerAskDownloadVideos.setVisibility(View.VISIBLE);
                // One video takes the singular label, and any other count takes the plural.
                if (videosNeeded == 1) {
                    labelVideos = labelVideos + " " + "(" + videosNeeded + " " + getString(AppResources.StringIds.label_download_video) + ")";
                } else {
                    labelVideos = labelVideos + " " + "(" + videosNeeded + " " + getString(AppResources.StringIds.label_download_videos) + ")";
                }
            }
            lblDownloadVideos.setText(labelVideos, TextView.BufferType.SPANNABLE);
            ((SpannableString) lblDownloadVideos.getText()).setSpan(new StyleSpan(Typeface.BOLD), 0, keyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {

            lblDownloadBody.setText(AppResources.StringIds.label_download_body_empty);
            btnConfirmOk.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity already returns the attached activity here, and the base onAttach has set
        // mBridge.
        mActivity = getActivity();
    }
}
