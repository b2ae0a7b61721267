/*
 * Displays a PDF inside the app. newInstance stores the file path in the arguments, and
 * onCreateView reads it and calls openPdf. openPdf shows the progress wheel and asks FileStorage
 * to decrypt the file asynchronously. On success, the bytes go to the PDFView, and a completed
 * load hides the wheel. A decrypt or render error hides the wheel, shows a toast and pops the back
 * stack. The fragment registers as the back-press consumer in onCreate and unregisters when it
 * stops consuming back presses.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * This component can be used to open a pdf directly in the application
 */

public class PDFViewerFragment extends AbstractFragment implements ActivityBackListener {

    public static final String KEY_PATH_FILE_PDF = "path_file_pdf";
    private String uri;
    private PDFView pdfView;

    /**
     * Use this to instantiate the PDFViewerFragment class with this pairing.
     *
     * @param uriString address of the pdf file
     * @return new instance
     */
    public static PDFViewerFragment newInstance(String uriString) {
        PDFViewerFragment buildFragment = new PDFViewerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH_FILE_PDF, uriString);
        buildFragment.setArguments(args);
        return buildFragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // onCreate runs after onAttach, so mBridge is already set here. Registering routes the
        // host's back presses to onActivityBackPressed.
        mBridge.registerBackPressedConsumer(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The path is read on each view creation, so a recreated view decrypts and reopens the
        // file.
        uri = getArguments().getString(KEY_PATH_FILE_PDF);
        View view = inflater.inflate(AppResources.layout.fragment_pdf_viewer, container, false);
        pdfView = (PDFView) view.findViewById(AppResources.id.pdfView);

        openPdf(uri);
        return view;

    }

    private void openPdf(String uriString) {
        mBridge.showProgressWheel();
        FileStorage storage = FileStorage.getInstance();
        // The callback is built with a Handler created on the thread running onCreateView.
        storage.decryptFileAsync(getActivity(), new ReadFileTask.ReadFileCallback(new Handler()) {
            @Override
            public void onSuccess(byte[] data) {
                // The onLoad and onError lambdas forward to the private helpers below.
                pdfView.fromBytes(data).
                        onLoad((OnLoadCompleteListener) page -> onLoadComplete(page)).
                        enableSwipe(true).
                        onError((OnErrorListener) t -> onLoadError(t)).
                        load();

            }

            private void onLoadComplete(int nbPages) {
                mBridge.hideProgressWheel();
            }

            private void onLoadError(Throwable t) {
                // A render failure ends up in the same handler as a decrypt failure.
                PDFViewerFragment.this.onError();
            }

            @Override
            public void onError(int error) {
                PDFViewerFragment.this.onError();
            }
        }, uriString);

    }

    private void onError() {
        mBridge.hideProgressWheel();
        Toast.makeText(getContext(), AppResources.string.error_opening_document, Toast.LENGTH_LONG).show();
        // Immediately pops the top entry of this fragment's manager back stack.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public boolean onActivityBackPressed() {
        // With 2 child entries, one is popped and the back press is consumed. With 0 or 1, the
        // fragment unregisters and returns false so the activity handles back.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else {
            if (mBridge != null) {
                mBridge.unregisterBackPressedConsumer();
            }
            return false;
        }
    }
}
