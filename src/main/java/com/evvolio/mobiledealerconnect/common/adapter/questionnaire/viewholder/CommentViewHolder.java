/*
 * Renders a question's free-text comment and, when the question allows pictures, a row of up to
 * five image slots, and writes edits back through the inherited reply methods. Each bind resets
 * the text watcher and the image row, so a recycled holder never carries over another question's
 * state. Adding an image runs as a chain: make sure an answer exists, check the report-wide image
 * count, show the photo-source popup, register a one-shot observer, then ask the host view to
 * capture or pick a photo. The observer scales the bitmap, stores it through InitialQualityManager
 * and fills the tapped slot, and deletion goes through the same manager in the opposite direction.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.widget.CommentImageView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CommentViewHolder extends QuestionnaireItemHolder {

    private EditText commentEdit;
    private TextWatcher commentWatcher;
    private TextView label;
    private LinearLayout imageContainer;
    /**
     * Shows the photo-source popup and the error dialogs, and is used only from click handling.
     */
    private NavigationView dialogs;
    /**
     * Host view that takes or picks photos and delivers the bitmap to observers registered through
     * addSelectImageObserver.
     */
    private QuestionnaireView actions;


    public CommentViewHolder(View itemView, SurveyReport surveyReport, QuestionnaireView actions, NavigationView dialogs) {
        super(itemView, surveyReport);
        this.label = itemView.findViewById(AppResources.Id.item_questionnaire_comment_label);
        this.commentEdit = (EditText) itemView.findViewById(AppResources.Id.item_questionnaire_comment_edit);
        this.imageContainer = itemView.findViewById(AppResources.Id.container_images);

        this.actions = actions;
        this.dialogs = dialogs;
    }

    @Override
    void bind(final QuestionItem questionItem,
              final QuestionnaireListener listener,
              boolean showSeparator,
              boolean showNotApplicable) {
        super.bind(questionItem, listener, showSeparator, showNotApplicable);
        refreshBackground(questionItem);
        replyNotApplicable(questionItem);
    }

    /**
     * Rebinds the label, hint, text and image row from the question. It runs on every bind, so
     * each step first undoes what the previous binding left behind.
     */
    void replyNotApplicable(QuestionItem questionItem) {

        final Question question = questionItem.question;
        // The old watcher must go before setText below, otherwise loading the stored comment would
        // fire afterTextChanged and pass the loaded text straight back to updateComment.
        if (commentWatcher != null) {
            commentEdit.removeTextChangedListener(commentWatcher);
        }

        //set the comment label
        label.setText(question.isPictureEnabled()
            ? AppResources.StringIds.quality_questionnaire_lbl_comment
            : AppResources.StringIds.quality_questionnaire_lbl_comment_without_photos);

        //set the comment hint
        commentEdit.setHint(question.getCommentNote());

        //bind the current value
        if (question.getAnswer() != null) {
            String selectedLabel = question.getAnswer().getCommentText();
            commentEdit.setText(selectedLabel);
        } else { //clear the value
            // Without an answer the field is cleared rather than left alone, so text from the
            // previously bound question does not stay visible.
            commentEdit.setText(null);
        }

        if (!readOnly) {
            commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit sends the whole current text, not only the change, to the
                    // inherited updateComment.
                    updateComment(commentEdit.getText().toString());
                }
            };

            commentEdit.addTextChangedListener(commentWatcher);
            // Touch handling is installed only for editable holders; see onCommentTouch.
            commentEdit.setOnTouchListener((view, motionEvent) -> onCommentTouch(view, motionEvent));
        } else {
            // Read-only holders get no watcher, and the field is disabled so nothing can be typed
            // into it.
            commentEdit.setEnabled(false);
        }

        // The row is rebuilt from scratch on each bind, because image views from a recycled
        // binding would otherwise pile up.
        imageContainer.removeAllViews();
        if (question.isPictureEnabled()) {
            if (question.getAnswer() == null || !AppUtils.hasElements(question.getAnswer().getImages())) {
                // With no images stored, one empty slot is requested. addImageView drops it when
                // read-only, so a read-only question without images shows an empty row.
                addImageView(imageContainer, null, question);
            } else {
                for (CommentImage commentImage : question.getAnswer().getImages()) {
                    addImageView(imageContainer, commentImage, question);
                }

                // After the stored images, one empty slot is appended only if editing is allowed,
                // the row holds fewer than five views, and no empty slot is already shown. For
                // example, three stored images give three views plus one empty slot, while five
                // stored images give no empty slot.
                if (!readOnly && imageContainer.getChildCount() < 5 && !CommentImageView.anyPlaceholderShown(imageContainer)) {
                    addImageView(imageContainer, null, question);
                }
            }
        }
    }

    /**
     * Tapping the field while it already has focus drops the focus and hides the soft keyboard.
     * Returning false leaves the touch to the EditText's own handling.
     */
    private boolean onCommentTouch(View v, MotionEvent event) {
        if (commentEdit.isFocused()) {
            commentEdit.clearFocus();
            AppUtils.hideKeyboard(commentEdit.getContext(), commentEdit.getWindowToken());
        }
        return false;
    }

    private void addImageView(final LinearLayout container, CommentImage commentImage, final Question question) {
        // A null image means an empty slot for adding pictures, and read-only holders never get
        // one.
        if (commentImage == null && readOnly) {
            return;
        }

        final CommentImageView imageView = new CommentImageView(itemView.getContext(), commentImage, readOnly);
        // The add button and the image itself both end in requestImagePicker, through
        // onGalleryClicked and onCameraClicked.
        imageView.addButton.setOnClickListener(v -> onGalleryClicked(imageView, question, container, v));
        imageView.imageView.setOnClickListener(v -> onCameraClicked(imageView, question, container, v));
        imageView.deleteButton.setOnClickListener(v -> onDeleteClicked(container, question, imageView, v));

        // Only filled slots get setImage; an empty slot stays as CommentImageView builds it.
        if (commentImage != null) {
            imageView.setImage(commentImage);
        }
        container.addView(imageView);
        container.requestLayout();
    }

    private void onGalleryClicked(CommentImageView imageView, Question question, LinearLayout container, View v) {
        requestImagePicker(imageView, question, container);
    }

    private void onCameraClicked(CommentImageView imageView, Question question, LinearLayout container, View v) {
        requestImagePicker(imageView, question, container);
    }

    private void onDeleteClicked(LinearLayout container, Question question, CommentImageView imageView, View v) {
        deleteImage(container, question, imageView, v);
    }

    /**
     * Deletes the stored image behind the tapped delete button. Once InitialQualityManager reports
     * success, it updates the answer's image list and the row; on failure nothing changes.
     */
    private void deleteImage(LinearLayout container, final Question question, final CommentImageView imageView, View v) {
        if (readOnly) {
            return;
        }

        // The delete button's tag is read as the CommentImage to delete; with no tag the call ends
        // here.
        Object imageReference = v.getTag();
        if (imageReference == null) {
            return;
        }

        final CommentImage commentImage = (CommentImage) imageReference;

        InitialQualityManager.deleteCommentImage(itemView.getContext(), commentImage, new InitialQualityManager.OnInitialQualityManagerListener(){

            @Override
            public void onOperationPerformed(Object result) {
                onImageDeleted((Boolean) result);
            }
            @Override
            public void onOperationFailed() {
            }

            public void onImageDeleted(Boolean result) {
                // The list is created when missing, so the remove below never meets a null list.
                if (question.getAnswer().getImages() == null) {
                    question.getAnswer().setImages(new ArrayList<>());
                }

                question.getAnswer().getImages().remove(commentImage);
                imageView.clearImage();

                // The last remaining view is kept and only cleared, so the row never becomes
                // empty. Otherwise the emptied view is removed.
                if (container.getChildCount() != 1) {
                    container.removeView(imageView);
                }

                // Removing a view can free room for an empty slot. For example, a row of five
                // filled slots loses one and keeps four with no empty slot, so one is appended.
                if (container.getChildCount() < 5 && !CommentImageView.anyPlaceholderShown(container)) {
                    addImageView(container, null, question);
                }
            }

        });

    }

    /**
     * Shared entry point for both kinds of slot tap.
     */
    private void requestImagePicker(final CommentImageView imageView, final Question question, final LinearLayout container) {
        if (readOnly) {
            return;
        }

        // showImagePicker reads the answer's report id. An unanswered question therefore first
        // saves its default value to create an answer, and the picker opens only after that save
        // succeeds; on failure nothing is shown.
        if (question.getAnswer() == null) {
            int defaultAnswer = (int) question.getDefaultAnswer();
            replyWithValue(defaultAnswer, new InitialQualityManager.OnInitialQualityManagerListener(){
                @Override
                public void onOperationPerformed(Object result) {
                    onDefaultAnswerSaved((Question) result);
                }

                public void onDefaultAnswerSaved(Question result) {
                    showImagePicker(imageView, question, container);
                }

                @Override
                public void onOperationFailed() {
                }
            });
        } else {
            showImagePicker(imageView, question, container);
        }
    }

    private void showImagePicker(final CommentImageView imageView, final Question question, final LinearLayout container) {
        // The count is taken for this report id, so the limit of 25 below covers all comment
        // images in the report, while the five-view limit applies per question.
        final String archivedReportId = question.getAnswer().getDbReportId();
        Context context = itemView.getContext();

        ProviderFacade.getInstance().countCommentImages(context, archivedReportId, new ProviderFacade.SuccessCallback(){

            @Override
            public void onSuccess(Object response) {
                onCountLoaded((Integer) response);
            }

            public void onCountLoaded(Integer max) {
                // For example, a report already holding 24 images still gets the popup, while at
                // 25 the attention alert is shown instead.
                if (max < 25) {
                    final CpdpCommentAddImagePopupFragment.PhotoMethodListener  listener = new CpdpCommentAddImagePopupFragment.PhotoMethodListener() {
                        @Override
                        public void onTakePhotoSelected() {
                            // The observer is registered before the capture or gallery request is
                            // made, so the bitmap delivered afterwards already has a listener
                            // waiting.
                            observeImageSelection(imageView, question, container);
                            actions.takePicture();
                        }

                        @Override
                        public void onExistingPhotoSelected() {
                            observeImageSelection(imageView, question, container);
                            actions.selectPhotoFromGallery();
                        }
                    };
                    dialogs.showDarCommentAddImagePopupFragment(listener);
                } else {
                    final String title = itemView.getContext().getString(AppResources.StringIds.alert_title_attention);
                    final String message = itemView.getContext().getString(AppResources.StringIds.quality_alert_msg_max_images_exceeded);
                    dialogs.showGenericErrorDialogFragment(title, message);
                }
            }
        });
    }

    /**
     * Waits for one bitmap from the host view and stores it into the given slot of the given
     * question.
     */
    private void observeImageSelection(final CommentImageView imageView, final Question question, final LinearLayout container) {
        Observer selectImageObserver = new Observer(){
            @Override
            public void update(Observable o, Object arg) {
                // The observer removes itself first, which makes it one-shot: a later photo meant
                // for another slot or question does not also land here.
                actions.removeSelectImageObserver(this);
                if (arg != null) {
                    // A null arg means no photo arrived and shows the error toast. When scaling
                    // returns null, nothing further happens.
                    Bitmap finalImg = ImageUtils.scaleBitmapToLimit((Bitmap) arg);
                    if (finalImg != null) {
                        InitialQualityManager.addImageToAnswer(itemView.getContext(), question.getAnswer(), finalImg, new InitialQualityManager.OnInitialQualityManagerListener(){
                            @Override
                            public void onOperationPerformed(Object result) {
                                onImageAdded((CommentImage) result);
                            }

                            public void onImageAdded(CommentImage result) {
                                // The image joins the in-memory answer, and the tapped slot shows
                                // it, only after the manager has stored it.
                                if (question.getAnswer().getImages() == null) {
                                    question.getAnswer().setImages(new ArrayList<>());
                                }

                                question.getAnswer().getImages().add(result);
                                imageView.setImage(result);

                                // Filling the empty slot in a row of four views appends a fifth
                                // view as the new empty slot. Filling that one appends nothing,
                                // because the row is full.
                                if (container.getChildCount() < 5 && !CommentImageView.anyPlaceholderShown(container)) {
                                    addImageView(container, null, question);
                                }
                            }

                            @Override
                            public void onOperationFailed() {
                                // Storage failures show the same toast as a missing photo, and the
                                // slot stays empty.
                                Toast.makeText(itemView.getContext(), "Error during the image saving. Please retry", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(itemView.getContext(), "Error during the image saving. Please retry", Toast.LENGTH_SHORT).show();
                }
            }
        };

                // This is called from the popup callbacks right before the photo request.
                this.actions.addSelectImageObserver(selectImageObserver);
    }

}
