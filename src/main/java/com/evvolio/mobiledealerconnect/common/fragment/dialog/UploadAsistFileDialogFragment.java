/*
 * Lets the user pick files through the system content chooser, lists them, and uploads each one
 * for the incident number given at creation. newInstance puts the incident number into the
 * arguments; onActivityCreated reads it and onStart shows it in the title. Each chosen file is
 * opened through the content resolver, wrapped in a MultipartFile with a progress callback, and
 * added to the FileAdapter. uploadFiles queues one request per listed file, and all their
 * callbacks share an atomic counter. The result that brings the counter to zero hides the progress
 * wheel and dismisses the dialog, while every result updates the adapter, notifies the optional
 * listener and shows a toast.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.FileAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.MultipartFile;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.FileUploadRequest;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadAsistFileDialogFragment extends AbstractDialogFragment<NavigationView> {

    private TextView                mTextTitle;
    /**
     * May be null. It is called once per file result, not once per batch.
     */
    private OnUploadFinishedListener onUploadFinishedListener;
    private FileAdapter             mListAdapter;
    /**
     * Kept from onAttach and used for the adapter, the content resolver and the toasts.
     */
    private Activity                mActivity;

    private static String KEY_INCIDENT_NUMBER = "KEY_INCIDENT_NUMBER";
    private String mIncidentNumber;

    public static UploadAsistFileDialogFragment newInstance(String incidentNumber) {
        UploadAsistFileDialogFragment fragment = new UploadAsistFileDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INCIDENT_NUMBER, incidentNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(AppResources.Layout.dialog_fragment_upload_file_asists, container, false);
        initWidgets(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onStart reads this afterwards, since in the fragment lifecycle onStart follows
        // onActivityCreated.
        mIncidentNumber = getArguments().getString(KEY_INCIDENT_NUMBER);
    }

    @Override
    public void onStart() {
        super.onStart();

        // For incident "12345" the title reads the header string, a space, then 12345.
        mTextTitle.setText(getString(AppResources.StringIds.asist_upload_popup_header) + " " + mIncidentNumber);
    }

    /**
     * Initialize the views of the fragment
     *
     * @param rootView The View in which the views are placed
     */
    private void initWidgets(View rootView) {
        mTextTitle = (TextView) rootView.findViewById(AppResources.Id.text_incident);
        Button btnChooseFile = (Button) rootView.findViewById(AppResources.Id.btn_choose_file);
        Button btnUpload = (Button) rootView.findViewById(AppResources.Id.btn_upload);
        Button btnCancel = (Button) rootView.findViewById(AppResources.Id.btn_close);
        ListView listFiles = (ListView) rootView.findViewById(AppResources.Id.list_asists_files);
        View emptyView = rootView.findViewById(AppResources.Id.asist_upload_popup_list_empty_view);

        // Holds the chosen files. uploadFiles reads them back with getFiles, and progress and
        // upload results are written into it.
        mListAdapter = new FileAdapter(mActivity);
        // The empty view shows while no file has been chosen.
        listFiles.setEmptyView(emptyView);
        listFiles.setAdapter(mListAdapter);

        GUIManager.setBackgroundCustomShape(btnUpload, mActivity);
        GUIManager.setBackgroundCustomShape(btnCancel, mActivity);

        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIntentFileChooser();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadFiles();
            }
        });
    }

    /**
     * Uploads the file from the upload list of the fragment and delivers the result to the {@link OnUploadFinishedListener} if it has been set
     */
    private void uploadFiles() {
        // When hasElements reports no files, nothing is queued and the dialog stays open.
        List<MultipartFile> multipartFiles = mListAdapter.getFiles();
        // Cookie read once from the WebView cookie store and sent with every request in this
        // batch.
        final String cookie = CookieManager.getInstance().getCookie("https://uploads.example/controllers/upload");

        if (AppUtils.hasElements(multipartFiles)) {
            mBridge.showProgressWheel();
            // A no-argument Handler binds to the calling thread's looper, here the UI thread of
            // the click, so posted toasts and dismiss run there whatever thread delivers the
            // callbacks.
            final Handler uiHandler = new Handler();
            // Counts outstanding results. With 3 files, the third result to arrive decrements the
            // count to 0 and is the only one with last set to true, whether it succeeded or
            // failed.
            final AtomicInteger pendingUploads = new AtomicInteger(multipartFiles.size());

            // Each file is queued separately and shows its own toast. The last result to arrive
            // hides the wheel and dismisses the dialog.
            for (final MultipartFile multipartFile : multipartFiles) {
                ApiClientFactory.getInstance().enqueueUpload(new FileUploadRequest.FileUploadCallback(uiHandler) {

                    @Override
                    public void onSuccess(MultipartFile multipartFile) {
                        // decrementAndGet is atomic, so exactly one callback sees zero even when
                        // results arrive on different threads.
                        final boolean last = pendingUploads.decrementAndGet() == 0;
                        // The bridge is cleared once the dialog is closed, for example by Cancel.
                        if (last && UploadAsistFileDialogFragment.this.mBridge != null) {
                            mBridge.hideProgressWheel();
                        }
                        // Records success for this file in the adapter, handing over the same UI
                        // handler used for the toasts.
                        mListAdapter.markUploaded(multipartFile, true, uiHandler);

                        if (onUploadFinishedListener != null) {
                            onUploadFinishedListener.onUploadFinished(true);
                        }

                        // Only the last result dismisses the dialog, so earlier results leave it
                        // open for the uploads still running.
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The activity kept from onAttach still shows the toast if the
                                // dialog was closed meanwhile.
                                Toast.makeText(mActivity, mActivity.getString(AppResources.StringIds.asist_upload_success), Toast.LENGTH_SHORT).show();
                                if (last) {
                                    dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(MultipartFile multipartFile) {
                        // Shares the counter with onSuccess, so a mix of outcomes still ends in a
                        // single dismiss.
                        final boolean last = pendingUploads.decrementAndGet() == 0;
                        // Guards against the bridge having been cleared, for example when the
                        // dialog was closed by Cancel.
                        if (last && UploadAsistFileDialogFragment.this.mBridge != null) {
                            mBridge.hideProgressWheel();
                        }
                        // Records failure for this file in the adapter.
                        mListAdapter.markUploaded(multipartFile, false, uiHandler);

                        if (onUploadFinishedListener != null) {
                            onUploadFinishedListener.onUploadFinished(false);
                        }

                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mActivity, mActivity.getString(AppResources.StringIds.asist_upload_failure), Toast.LENGTH_SHORT).show();
                                if (last) {
                                    dismiss();
                                }
                            }
                        });

                    }
                }, mIncidentNumber, multipartFile, cookie);
            }
        }
    }

    /**
     * Displays the intent-functionality to choose a file from the device's default file manager
     */
    private void showIntentFileChooser() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // onActivityResult checks request code 40, and results with any other code are ignored
        // there.
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), 40);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Skips cancelled picks and other request codes before data is touched.
        if (resultCode != Activity.RESULT_OK || requestCode != 40) {
            return;
        }

        final Uri uri = data.getData();

        try {
            // The stream opened here is handed to the MultipartFile and read later, during the
            // upload.
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            String mimeType = mActivity.getContentResolver().getType(uri);
            // The first row's DISPLAY_NAME and SIZE supply the name and the byte count shown in
            // the list.
            Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            final String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            long bytes = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            // This kilobyte value feeds both the size text and the progress percentage below.
            final double sizeInKb = StorageUtils.convertBytes(StorageUtils.ByteUnit.kilobytes, bytes);
            final String fileSize = String.valueOf(sizeInKb);

            final MultipartFile multipartFile = new MultipartFile();
            final Handler progressHandler = new Handler();

            multipartFile.setInputStream(in, new MultipartFile.OnUploadProgress() {
                @Override
                public void onUploadProgress(int progress) {
                    // progress / 1024 is integer division done before the cast, so partial
                    // kilobytes are dropped: progress 3000 gives 2.0, and with sizeInKb 8.0 the
                    // percentage is 25.
                    double progressKb = (double) (progress / 1024);
                    int progressPrcnt = (int) (((progressKb * 100) / sizeInKb));
                    mListAdapter.updateProgress(multipartFile, progressPrcnt, progressHandler);
                }
            });
            multipartFile.setOriginalFileName(fileName);
            multipartFile.setSize(fileSize);
            multipartFile.setMimeType(mimeType);

            mListAdapter.addFile(multipartFile);

        } catch (Exception e) {
            // Any failure while reading the picked file is only logged, and the file is not added
            // to the list.
            Logger.logExceptionWithMessage(e.getMessage(), e);
        }

    }

    /**
     * Sets the {@link OnUploadFinishedListener} of the fragment
     *
     * @param onUploadFinished the {@link OnUploadFinishedListener} to be set in the Fragment
     */
    public void setOnUploadFinished(OnUploadFinishedListener onUploadFinished) {
        // Replaces any earlier listener; null turns notifications off.
        this.onUploadFinishedListener = onUploadFinished;
    }

    /**
     * Delivers the upload-result via a listener
     */
    public interface OnUploadFinishedListener {

        /**
         * Called when the upload-action of the fileUploadDialogFragment has finished
         *
         * @param success True if the upload was sucessful, else false
         */
        void onUploadFinished(boolean success);

    }

}
