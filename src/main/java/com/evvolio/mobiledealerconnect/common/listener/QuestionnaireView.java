package com.evvolio.mobiledealerconnect.common.listener;

import android.view.View;

import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;

import java.util.Observer;

/**
 * Contract between questionnaire screens and their host view, covering photo capture, per-section
 * validation, navigation and image selection observers.
 */
public interface QuestionnaireView {
    /**
     * Implementations start image capture; the result is expected to reach the registered select
     * image observers.
     */
    public void takePicture();

    public void selectPhotoFromGallery();
    
    /**
     * verify if the user has filled the entries correctly
     * @param section to verify errors
     * @return true if there are errors by sections, false otherwise
     */
    public boolean questionnaireErrorBySection(QuestionnaireSection section);

    /**
     * enable or disabled the next button based on the responses provided
     * @param enabled true if enabled, false otherwise
     */
    public void enableNextButton(boolean enabled);

    /**
     * Display a confirmation dialog, if the user wants to continue with the current question.
     *
     * @param confirmOnClickListener the confirmation listener
     * @param cancelOnClickListener the cancel listener
     */
    public void showCollapseQuestionDialog(
            final View.OnClickListener confirmOnClickListener,
            final View.OnClickListener cancelOnClickListener);
    
    /**
     * Register the {@link Observer} argument to observe the select image
     * picture done across all the questions
     * 
     * @param observerSelectImage the {@link Observer} object to observe the
     *            select image action
     */
    public void addSelectImageObserver(Observer observerSelectImage);

    /**
     * Unregister the {@link Observer} argument from the observe the select
     * image picture action across all the questions
     * 
     * @param observerSelectImage the {@link Observer} object to unregister
     */
    public void removeSelectImageObserver(Observer observerSelectImage);
}
