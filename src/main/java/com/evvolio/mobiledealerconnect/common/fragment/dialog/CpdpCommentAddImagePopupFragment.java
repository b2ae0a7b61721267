/*
 * Offers two ways to attach an image to a comment, picking an existing photo or taking a new one,
 * and reports the choice through PhotoMethodListener. The layout is inflated and kept in mView
 * during onCreateView. The click handlers are wired later, in onActivityCreated, which relies on
 * mView already being set. Either choice calls the listener when one is present and then always
 * closes the popup.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;

public class CpdpCommentAddImagePopupFragment extends AbstractDialogFragment {

    /**
     * Root of the inflated layout, kept so that initView can look up the two option views after
     * onCreateView has returned.
     */
    private View mView;
    private PhotoMethodListener mOnAddPhotoMethodSelectedListener;

    public static CpdpCommentAddImagePopupFragment newInstance(PhotoMethodListener listener) {
        CpdpCommentAddImagePopupFragment fragment = new CpdpCommentAddImagePopupFragment();
        fragment.setOnAddPhotoMethodSelectedListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppResources.Layout.dialog_fragment_cpdp_comment_add_image, container, false);

        return mView;
    }

    /**
     * Both handlers keep the same order: notify first, then dismiss, so the listener runs before
     * the popup starts closing.
     */
    private void initView() {
        View textExistingImage = mView.findViewById(AppResources.Id.dialog_fragment_add_image_existing_text);
        View textTakeNewImage = mView.findViewById(AppResources.Id.dialog_fragment_add_image_take_text);
        textExistingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddPhotoMethodSelectedListener != null) {
                    mOnAddPhotoMethodSelectedListener.onExistingPhotoSelected();
                }
                CpdpCommentAddImagePopupFragment.this.dismiss();
            }
        });
        textTakeNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddPhotoMethodSelectedListener != null) {
                    mOnAddPhotoMethodSelectedListener.onTakePhotoSelected();
                }
                CpdpCommentAddImagePopupFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public PhotoMethodListener getOnAddPhotoMethodSelectedListener() {
        return mOnAddPhotoMethodSelectedListener;
    }

    public void setOnAddPhotoMethodSelectedListener(PhotoMethodListener onAddPhotoMethodSelectedListener) {
        this.mOnAddPhotoMethodSelectedListener = onAddPhotoMethodSelectedListener;
    }

    /**
     * Exactly one of these methods is called per tap on an option; this class calls neither when
     * the popup closes without such a tap.
     */
    public interface PhotoMethodListener {
        void onTakePhotoSelected();
        void onExistingPhotoSelected();
    }
}
