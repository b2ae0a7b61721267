/*
 * Displays a stored shipment label file inside a container and picks the viewer from the type
 * argument: 0 renders the file as a PDF, 1 to 3 as a bitmap, and anything else, including a null
 * or nonexistent file, shows a not-supported message. Images that are wider than tall go through a
 * -90 degree rotation when the screen is in portrait. A PDF that fails to open raises a toast and
 * pops the back stack.
 */
package com.evvolio.mobiledealerconnect.common.fragment.d2d;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;

public class ShipmentLabelFragment extends Fragment {

    public static final String PARAM_FILE = "PARAM_FILE";
    private static final String PARAM_TYPE = "PARAM_TYPE";

    private File file;

    public static ShipmentLabelFragment newInstance(File file, int type) {
        ShipmentLabelFragment fragment = new ShipmentLabelFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        args.putSerializable(PARAM_FILE, file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.Layout.fragment_shipment_label, container, false);
        final FrameLayout db = (FrameLayout) view.findViewById(AppResources.Id.shipment_label_container);
        // -1 is the fallback when no type was passed, which lands in the default branch.
        int type = getArguments().getInt(PARAM_TYPE, -1);

        file = (File) getArguments().getSerializable(PARAM_FILE);

        // Forcing -1 keeps setPDF and setImage from ever receiving a null or absent file.
        if (file == null || !file.exists()) {
            type = -1;
        }

        switch(type) {
            case 0:
                setPDF(db);
                break;
            case 1:
            case 2:
            case 3:
                setImage(db);
                break;
            default:
                TextView msg = new TextView(container.getContext());
                msg.setText(container.getContext().getString(AppResources.StringIds.error_image_format_not_supported));
                db.addView(msg);
                break;
        }

        return view;
    }

    private void setImage(ViewGroup db) {
        ImageView imgView = new ImageView(db.getContext());
        if (file.exists()) {
            // decodeFile gives null for unreadable data; the rotation is then skipped and the
            // ImageView is left empty.
            Bitmap img = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Example: a 1200 by 800 bitmap on a portrait screen meets this test (800 < 1200) and
            // goes through ImageUtils.rotateBitmap with -90 degrees, while an 800 by 1200 one is
            // shown as is.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation
                    && img != null && img.getHeight() < img.getWidth()) {
                img = ImageUtils.rotateBitmap(img, -90.0F);
            }
            imgView.setImageBitmap(img);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Layout margins are in pixels, so this gap is 80 pixels regardless of screen density.
        imgParams.topMargin = 80;
        db.addView(imgView, imgParams);
    }

    private void setPDF(final ViewGroup db) {
        PDFView pdfView = new PDFView(getActivity(), null);
        pdfView.fromFile(file)
            .enableSwipe(true)
            .onError((OnErrorListener) error -> ShipmentLabelFragment.this.onError())

            .load();
        db.addView(pdfView);
    }

    private void onError() {
        Toast.makeText(getContext(), AppResources.StringIds.error_opening_document, Toast.LENGTH_LONG).show();
        // popBackStackImmediate undoes the latest back-stack entry right away rather than on the
        // next frame.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
