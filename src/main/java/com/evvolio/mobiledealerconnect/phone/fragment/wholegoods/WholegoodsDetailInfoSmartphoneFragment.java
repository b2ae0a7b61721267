/*
 * Builds the info tab from the content in its arguments. It sets a brand placeholder image, starts
 * loading the content's portal image into the same ImageView, and fills the description view with
 * the content's description converted from HTML to text.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * First tab
 * Displays information about the product family
 */
public class WholegoodsDetailInfoSmartphoneFragment extends AbstractFragment {

    /**
     * Argument key for the Content set by newInstance.
     */
    public static String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    public static WholegoodsDetailInfoSmartphoneFragment newInstance(Content content) {
        WholegoodsDetailInfoSmartphoneFragment fragment = new WholegoodsDetailInfoSmartphoneFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CONTENT, content);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_wholegoods_item_detail_info, container, false);

        // The content and its description must both be non-null, or the calls below throw a
        // NullPointerException.
        Content mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);

        ImageView imageViewDetail = (ImageView) rootView.findViewById(R.id.wholegoods_content_img_detail);
        // GUIManager maps the default placeholder to a brand drawable id, which shows until the
        // portal image is displayed.
        int placeholderResId = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.placeholder_image_ih);
        imageViewDetail.setImageResource(placeholderResId);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 16 decodes at one sixteenth of the width and height, for example
        // 1600x1200 becomes 100x75, or 1/256 of the pixels.
        options.inSampleSize = 16;
        // RGB_565 uses half the memory of ARGB_8888, with fewer colors.
        builder.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(options);
        // A new Handler bound to the calling thread's Looper is passed along with the target view
        // and the content's image.
        ImageUtils.displayPortalImage(getActivity(), new Handler(), imageViewDetail, mContent.getImage());

        TextView txtDescriptionDetail = (TextView) rootView.findViewById(R.id.wholegoods_content_description_detail);
        // AppUtils.htmlUrlToText turns the HTML description into the text shown.
        txtDescriptionDetail.setText(AppUtils.htmlUrlToText(mContent.getDescription().getDescription()));

        return rootView;
    }

}
