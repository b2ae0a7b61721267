/*
 * Base fragment for a sectioned questionnaire screen. onCreate reads the questionnaire, equipment,
 * read-only flag and report type and ID from the arguments, and onCreateView builds the breadcrumb
 * and widgets. Subclasses draw the section at mSelectedSection through refresh(). Moving via the
 * footer or the finalize button first checks the current section with InitialQualityManager, and
 * only then changes mSelectedSection; finalizing jumps to the last section, whose first question
 * manageSubmitButton reads before confirming and submitting asynchronously. Camera or gallery
 * images are decoded in onActivityResult and pushed to registered observers, and the camera file
 * path is kept across recreation through the saved state.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.QuestionnaireAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterBreadcrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import permissions.dispatcher.PermissionRequest;

/**
 * Registers itself with mBridge as the back-press consumer while attached, and serves adapters as
 * a QuestionnaireView for checks, photos and the collapse dialog. Subclasses supply the breadcrumb
 * texts, header, refresh and backToSections.
 */
public abstract class AbstractQuestionnaireFragment extends AbstractFooterBreadcrumbFragment implements ActivityBackListener, QuestionnaireView {

    /**
     * Keys of the arguments Bundle read in onCreate; the questionnaire and equipment are
     * Serializable entries, and the equipment must be present because onCreate reads its serial
     * and vehicle numbers at once.
     */
    protected static final String BUNDLE_KEY_QUESTIONNAIRE = "bundle_key_questionnaire";

    protected static final String BUNDLE_KEY_EQUIPMENT = "bundle_key_equipment";
    protected static final String BUNDLE_KEY_READ_ONLY = "bundle_key_read_only";
    protected static final String BUNDLE_KEY_REPORT_TYPE = "bundle_key_report_type";
    protected static final String BUNDLE_KEY_REPORT_ID = "bundle_key_report_id";
    /**
     * Report types for which manageSubmitButton inspects the final summary answer; any other type
     * goes straight to send().
     */
    protected static final String REPORT_TYPE_PDI = "PDI";
    protected static final String REPORT_TYPE_DAR = "DAR";
    /**
     * Threshold on the position of the chosen answer in the final question's possible-answer list:
     * positions 0 and 1 count as less than good, 2 and above as good. Example: a chosen value
     * found at position 1 gives 1 < 2, so the all-acceptable check runs.
     */
    public static final int GOOD_ANSWER = 2;
    /**
     * Key under which mCurrentPhotoPath is saved in onSaveInstanceState and restored in
     * onActivityCreated, so a camera result that arrives after recreation still finds its file.
     */
    private static final String PARAM_CAMERA_PHOTO_PATH = "PARAM_CAMERA_PHOTO_PATH";

    protected LayoutInflater mInflater;

    protected Questionnaire mQuestionnaire;
    protected String mReportType;
    protected String mReportID;
    protected Equipment mEquipment;

    /**
     * Index into mQuestionnaire.getSections() of the section shown; footer clicks and finalize
     * change it, and questionnaireError and onResume read it.
     */
    protected int mSelectedSection;

    /**
     * Section index recorded just before manageFinalizeButton moves to the last section.
     */
    protected int mSelectedSectionBeforeFinalize;

    protected View mFooter;

    protected View mView;

    protected Button mFinalizeButton;
    /**
     * Optional equipment panel; initWidgets fills it only if a subclass has assigned it by the
     * time of the null check, and fillHeader runs just before that check.
     */
    protected View mLayoutEquipmentInformation;

    /**
     * When true, section checks are skipped (questionnaireErrorBySection returns false) and the
     * finalize button shows its read-only label.
     */
    protected boolean mReadOnly;

    /**
     * Set only when the submit callback succeeds while mBridge and the activity are still present.
     */
    protected boolean mQuestionnaireSent;

    protected RecyclerView mRecyclerView;
    protected QuestionnaireAdapter mAdapter;

    /**
     * Created in onCreate and nulled in onDestroy; the submit callbacks test it for null, so
     * results arriving after destruction are dropped instead of touching the UI.
     */
    private Handler mHandler;
    private CustomDialog collapseDialog;
    /**
     * Time onCreate ran, handed to submitQuestionnaire along with the answers.
     */
    private long millisecStartQuestionnaire;

    /**
     * Absolute path of the file the camera app writes into; startCamera sets it and request code
     * 50 reads it back in onActivityResult.
     */
    private String mCurrentPhotoPath;
    private ImageObservable mSelectImageObservable = new ImageObservable();

    /**
     * Final and based on this base class, so every subclass records the same back-stack name.
     */
    public final String getBackStackStateName() {
        return AbstractQuestionnaireFragment.class.getName();
    }

    @Override
    public void addSelectImageObserver(Observer observer) {
        mSelectImageObservable.addObserver(observer);
    }

    @Override
    public void removeSelectImageObserver(Observer observer) {
        mSelectImageObservable.deleteObserver(observer);
    }

    /**
     * java.util.Observable delivers nothing unless setChanged() was called; calling it inside
     * notifyObservers means each image reaches the observers without a separate call.
     */
    private class ImageObservable extends Observable {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set before createBreadcrumb and initWidgets, since both look up their
        // views in it.
        mView = inflater.inflate(R.layout.fragment_questionnaire, container, false);

        mInflater = inflater;

        createBreadcrumb();
        initWidgets();

        mBridge.manageAlertIconReport();
        return mView;
    }

    /**
     * Creates the breadcrumbs using the standard attributes (could be overwrote).
     */
    protected void createBreadcrumb() {
        // Pushes up to two items: the previous-page title, whose click triggers the activity's
        // back press, then the current title with no action. An empty title is skipped, so the
        // trail holds zero, one or two items.
        setBreadcrumbRootLayout((LinearLayout) mView.findViewById(R.id.breadcrumb_container_survey));

        if (hasBreadcrumbSeparator()) {
            setBreadcrumbSeparator(">", R.color.breadcrumb_text_normal, 10);
        }
        setBreadcrumbitemLayoutresId(R.layout.item_breadcrumb);
        String questBehind = getBreadcrumbElementTitle();
        String questCurrent = getBreadcrumbElementDescription();
        if (AppUtils.isNotEmpty(questBehind)) {
            pushBreadcrumbItem(questBehind, (view, position, id) -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
        if (AppUtils.isNotEmpty(questCurrent)) {
            pushBreadcrumbItem(questCurrent, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // getArguments() must not be null; a missing read-only flag defaults to false.
        mQuestionnaire = (Questionnaire) getArguments().getSerializable(BUNDLE_KEY_QUESTIONNAIRE);
        mEquipment = (Equipment) getArguments().getSerializable(BUNDLE_KEY_EQUIPMENT);
        mReadOnly = getArguments().getBoolean(BUNDLE_KEY_READ_ONLY);
        mReportType = getArguments().getString(BUNDLE_KEY_REPORT_TYPE);
        mReportID = getArguments().getString(BUNDLE_KEY_REPORT_ID);

        millisecStartQuestionnaire = Calendar.getInstance().getTimeInMillis();

        MixpanelManager.getInstance().trackQuestionnaireAccess(mEquipment.getSerialNumber(), mEquipment.getVehicleNumber(),
                mReportType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only restored here; on a fresh start the path stays null until startCamera sets it.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(PARAM_CAMERA_PHOTO_PATH);
        }
    }

    public abstract boolean hasBreadcrumbSeparator();

    // region To be implemented by subclass...

    /**
     * get the title to possibly show on the breadcrumb as previous page
     */
    public abstract String getBreadcrumbElementTitle();

    /**
     * get the title to possibly show on the breadcrumb as current page
     */
    public abstract String getBreadcrumbElementDescription();

    /**
     * states if the next button should be enabled or not
     */
    @Override
    public abstract void enableNextButton(boolean enable);

    /**
     * refreshes the content for the currently selected section
     */
    public abstract void refresh();

    /**
     * @return image asset for the header
     */
    public abstract String getImageHeader();

    /**
     * fill the header. Can be empty
     */
    public abstract void fillHeader();

    /**
     * goes back to the questionnaire sections
     */
    public abstract void backToSections();

    // endregion

    @Override
    public void onDestroy() {
        // Nulling the handler before super makes pending submit callbacks skip their UI posts.
        mHandler = null;
        super.onDestroy();
    }

    protected void initWidgets() {
        // fillHeader runs first so a subclass can assign mLayoutEquipmentInformation before the
        // block below fills it.
        fillHeader();

        if (mLayoutEquipmentInformation != null) {
            TextView txtProductLine = (TextView) mLayoutEquipmentInformation.findViewById(R.id.text_product_line);
            TextView txtModel = (TextView) mLayoutEquipmentInformation.findViewById(R.id.text_model);
            TextView txtTechnician = (TextView) mLayoutEquipmentInformation.findViewById(R.id.text_technician);
            TextView txtOrderType = (TextView) mLayoutEquipmentInformation.findViewById(R.id.text_order_type);
            TextView txtShipDate = (TextView) mLayoutEquipmentInformation.findViewById(R.id.text_ship_date);

            txtProductLine.setText(mEquipment.getProductLine());
            txtModel.setText(mEquipment.getModel());
            txtTechnician.setText(SessionDataManager.getInstance().getCurrentProfile().getTechnician());
            // A null order type is shown as empty text; the technician comes from the session's
            // current profile, not from the equipment.
            txtOrderType.setText(mEquipment.getOrderType() != null ? mEquipment.getOrderType() : "");
            txtShipDate.setText(mEquipment.getShipDateString(getActivity()));
        }

        ImageView imageView = (ImageView) mView.findViewById(R.id.header_questionnaire_image);
        // The header image is loaded through the ImageLoader singleton from the string the
        // subclass returns.
        ImageLoader.getInstance().displayImage(getImageHeader(), imageView);

        mFinalizeButton = (Button) mView.findViewById(R.id.questionnaire_finalize_button);

        if (mReadOnly) {
            mFinalizeButton.setText(R.string.quality_questionnaire_btn_finalize_readonly);
        } else {
            String summary = getString(R.string.quality_questionnaire_btn_finalize);
            mFinalizeButton.setText(summary);
        }

        GUIManager.setBackgroundCustomShape(mFinalizeButton, getActivity());

        mFinalizeButton.setOnClickListener(mFinalizeListener);
    }

    /**
     * Method that handle the error when going to the next section
     */
    public final boolean questionnaireErrorBySection(QuestionnaireSection questionnaireSection, boolean showPopUp) {
        // The message from checkQuestionnaireNextSection decides the result: non-empty means the
        // section fails. The popup is optional so callers can test a section without showing
        // anything.
        if (!mReadOnly) {
            String msg = InitialQualityManager.checkQuestionnaireNextSection(questionnaireSection, getActivity());
            if (AppUtils.isNotEmpty(msg)) {
                if (showPopUp) {
                    mBridge.showGenericErrorDialogFragment(getString(R.string.warning), msg);
                }
                return true;
            }
        }

        return false;
    }

    protected boolean questionnaireError() {
        // Checks the section currently selected and always shows the popup on failure.
        QuestionnaireSection questionnaireSection = mQuestionnaire.getSections().get(mSelectedSection);
        return questionnaireErrorBySection(questionnaireSection, true);
    }

    @Override
    public void initFooter(FooterItemsCallback callback) {
        // Builds footer items whose count is the section's index in the full list, so
        // onFooterItemClickListener can select it directly even though some sections are left out.
        List<QuestionnaireSection> sections = mQuestionnaire.getSections();

        // With no sections the callback is never called.
        if (AppUtils.isListEmpty(sections)) {
            return;
        }

        List<AnswerData> footerElements = new ArrayList<>();

        int cont = 0;
        for (QuestionnaireSection section : sections) {
            AnswerData onBoardingData = new AnswerData();
            onBoardingData.key = section.getSectionId();
            onBoardingData.value = section.getTitle();
            // count is taken before any skipping: with sections A, B (first question of type 4)
            // and C, the items are A=0 and C=2.
            onBoardingData.count = cont;

            cont++;
            // A section without a question list still gets an item; otherwise get(0) needs the
            // list to hold at least one question.
            if (section.getQuestions() == null) {
                footerElements.add(onBoardingData);
                continue;
            }
            if (section.getQuestions().get(0).getType() == 4) {
                continue;
            }

            //sections starting with a question of type 4 are skipped in the footer
            footerElements.add(onBoardingData);
        }

        callback.onFooterItemsReady(footerElements);
    }

    protected View.OnClickListener mFinalizeListener = view -> {
        if (!questionnaireError()) {
            manageFinalizeButton();
        }
    };

    protected void manageFinalizeButton() {
        // Hides the keyboard, records the current section, selects the last section (the final
        // summary that manageSubmitButton reads) and asks the subclass to redraw. Example: with 5
        // sections mSelectedSection becomes 4.
        hideKeyboard();

        mSelectedSectionBeforeFinalize = mSelectedSection;
        List<QuestionnaireSection> sections = mQuestionnaire.getSections();
        mSelectedSection = sections.size() - 1;

        MixpanelManager.getInstance().trackFinalizeDAR(sections.get(mSelectedSection).getTitle());

        refresh();
    }

    protected final void hideKeyboard() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hiding needs the focused view's window token; with nothing focused the keyboard is
            // left alone.
            if (activity.getCurrentFocus() != null
                    && activity.getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onFooterItemClickListener(AnswerData item) {
        // Returns true, leaving the selection unchanged, when the current section fails its check
        // (the warning popup is shown); otherwise selects the item's section index, refreshes and
        // returns false.
        if (!questionnaireError()) {
            mSelectedSection = item.count;
            refresh();
            return false;
        }

        return true;
    }

    protected View.OnClickListener mSubmitListener = v -> manageSubmitButton();

    private void manageSubmitButton() {
        hideKeyboard();

        // For DAR and PDI the final summary is the first question of the last section. If its
        // chosen answer ranks below GOOD_ANSWER while every question is marked acceptable, a
        // warning is shown instead of sending; if some question isn't acceptable, send gets the
        // answer text for the confirmation popup. A missing or good answer sends with no text.
        final String type = mQuestionnaire.getReportType();
        if (REPORT_TYPE_DAR.equals(type) || REPORT_TYPE_PDI.equals(type)) {
            long answerValue;
            String answer;

            final int finalSummarySectionIndex = mQuestionnaire.getSections().size() - 1;
            QuestionnaireSection finalSummarySection = mQuestionnaire.getSections().get(finalSummarySectionIndex);
            Question finalSummaryQuestion = finalSummarySection.getQuestions().get(0);
            Answer finalAnswer = finalSummaryQuestion.getAnswer();

            if (isAnswerLessThanGood(finalSummaryQuestion, finalAnswer)) {
                boolean everythingAcceptable = InitialQualityManager.areAllQuestionsMarkedAsAcceptable(mQuestionnaire);
                answerValue = finalAnswer.getAnswerValue();
                answer = finalSummaryQuestion.getPossibleAnswer(answerValue);
                if (everythingAcceptable) {
                    showAllAcceptableWarningDialog(type, answer);
                } else {
                    send(answer);
                }
            } else {
                send();
            }
        } else {
            send();
        }
    }

    private boolean isAnswerLessThanGood(Question finalSummaryQuestion, Answer finalAnswer) {
        // A null answer counts as not below good. The rank comes from the answer's position in the
        // possible-answer list, looked up by value, not from the numeric value itself.
        return finalAnswer != null && finalSummaryQuestion.getPossibleAnswerListPositionByValue(finalAnswer.getAnswerValue()) < GOOD_ANSWER;
    }

    private void send(final String answer) {

        // canSubmit re-runs the section check and subclasses may override it. The popup's first
        // listener calls submit; the checkbox listener stores the autonotification choice on the
        // current report and persists it through updateReportAskEmailPdf.
        if (canSubmit()) {
            mBridge.showConfirmSendQuestionnairePopup(v -> submit(),
                    null,
                    (buttonView, isChecked) -> {
                        final SurveyReport currentReport = mEquipment.getCurrentReport(mReportType, mReportID);
                        currentReport.setAutonotification(isChecked);
                        final String reportID = currentReport.getReportID();
                        InitialQualityManager.updateReportAskEmailPdf(getActivity(), isChecked, reportID, null);

                    },
                    true, mReportType, answer);
        }
    }

    private void send() {
        send(null);
    }

    private void submit() {
        // The progress wheel shown here is hidden on both outcomes. Both outcomes are posted to
        // mHandler; success shows a toast, sets mQuestionnaireSent and opens the initial-quality
        // screen via showInitialQuality.
        mBridge.showProgressWheel();
        InitialQualityManager.submitQuestionnaire(getActivity(), mEquipment, mQuestionnaire.getSections(), mHandler, mReportType, mReportID, new InitialQualityManager.OnInitialQualityManagerListener() {
            @Override
            public void onOperationPerformed(Object operationResult) {
                QuestionnaireSubmit submit = (QuestionnaireSubmit) operationResult;
                handleSubmitted(submit);
            }

            public void handleSubmitted(QuestionnaireSubmit submit) {
                if (mHandler != null) {
                    //run the UI updates through the handler
                    mHandler.post(() -> showSubmitted());
                }
            }

            private void showSubmitted() {
                // mBridge and the activity are checked because the fragment may have detached
                // between submit and the posted runnable.
                if (mBridge != null) {
                    mBridge.hideProgressWheel();

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Questionnaire submitted", Toast.LENGTH_SHORT).show();

                        mQuestionnaireSent = true;

                        mBridge.showInitialQuality(false, true, true, mReportType);
                    }
                }
            }

            @Override
            public void onOperationFailed() {
                Logger.logWarning("sendQuestionnaire failed");
                if (mHandler != null) {
                    mHandler.post(() -> showSubmissionFailed());
                }
            }

            private void showSubmissionFailed() {
                mBridge.hideProgressWheel();

                Toast.makeText(getActivity(), "Questionnaire submission failed", Toast.LENGTH_SHORT).show();
            }
        }, millisecStartQuestionnaire, false);

    }

    /**
     * Returns true if it's allowed to submit the questionnaire.
     */
    protected boolean canSubmit() {
        return !questionnaireError();
    }

    public void startCamera() {
        // Does nothing when no app can capture images or the image file can't be created. The
        // camera writes into a file shared through the FileProvider authority made of the package
        // name plus ".provider"; the path is kept in mCurrentPhotoPath because the result intent
        // is never read for request code 50.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = AppUtils.createImageFile(getActivity());
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".provider",
                        photoFile);

                mCurrentPhotoPath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, 50);
            }
        }
    }

    @Override
    public void takePicture() {
        // Hands the permission flow to CameraPermissions; onRequestPermissionsResult passes the
        // grant results back to it.
        CameraPermissions.requestCamera(this);
    }

    /**
     * Package-private rationale callback; the dialog's buttons proceed with or cancel the pending
     * permission request.
     */
    void showRationaleForCamera(PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                       .setMessage(R.string.permission_rationale_external_storage)
                       .setPositiveButton(R.string.permission_rationale_allow, (d, w) -> request.proceed())
                       .setNegativeButton(R.string.permission_rationale_deny, (d, w) -> request.cancel())
                       .show();
    }

    @Override
    public void selectPhotoFromGallery() {
        // Request code 40 sends the picked image's content URI back to onActivityResult.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
        pickPhotoIntent.setType("image/*");
        startActivityForResult(pickPhotoIntent, 40);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Besides the pending camera path, the session manager receives the current profile and
        // whether a camera path exists.
        outState.putSerializable(PARAM_CAMERA_PHOTO_PATH, mCurrentPhotoPath);

        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        SessionDataManager.getInstance().setRestartFromCurrent(profile, getActivity(), AppUtils.isNotEmpty(mCurrentPhotoPath));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. Request 40 decodes the gallery image from its
        // content URI; request 50 decodes the camera file at mCurrentPhotoPath. The bitmap goes to
        // the observers added through addSelectImageObserver.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 40:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        try {
                            Bitmap bitmap =
                                    BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImage));
                            mSelectImageObservable.notifyObservers(bitmap);
                        } catch (FileNotFoundException ex) {
                            Logger.logExceptionWithMessage(ex.getMessage(), ex);
                        }
                    }
                    break;
                case 50: {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // decodeFile returns null if the file is missing or can't be decoded, for
                    // example when the path was lost. Observers are then not notified.
                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mSelectImageObservable.notifyObservers(bitmap);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so back presses reach this fragment only
        // while it is attached.
        mBridge.registerBackPressedConsumer(this);
    }

    @Override
    public void onDetach() {
        // Closes any open keyboard before the fragment leaves its activity.
        hideKeyboard();
        mBridge.unregisterBackPressedConsumer();
        super.onDetach();

    }

    // Footer behavior:
    // forceShowFooter to hide the footer ONLY on the last section
    @Override
    public void onResume() {
        super.onResume();

        if (mBridge != null) {
            // Passes false only when the index equals size - 1, e.g. index 3 of 4 sections.
            mBridge.forceShowFooter(mSelectedSection != mQuestionnaire.getSections().size() - 1);
        }
    }

    //returns true if the given section has an error
    @Override
    public boolean questionnaireErrorBySection(QuestionnaireSection questionnaireSection) {
        // Always shows the warning popup on failure, and returns false in read-only mode.
        return questionnaireErrorBySection(questionnaireSection, true);
    }

    //region Popup: close before finish Questionnaire

    @Override
    public void showCollapseQuestionDialog(View.OnClickListener listenerClose, View.OnClickListener listenerSend) {
        // Both buttons dismiss through collapseDialog, which is assigned below before showing; any
        // earlier collapse dialog is dismissed first so only one is kept. listenerClose is
        // optional and also handles the close icon, while listenerSend must not be null.
        // setCancelable(false) blocks dismissal by back press or outside touch, so one of the
        // buttons or the close icon must be used.
        CustomDialog.Builder builder = new CustomDialog.Builder();
        CustomDialog dialog =
                builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
                       .withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
                       .withCloseButtonActive(true)
                       .withHeaderTitle(getString(R.string.alert_title_attention))
                       .withLabelBody(getString(R.string.quality_alert_lost_info_close_comment))
                       .withLeftButton(R.id.btn_left,
                                       getString(R.string.quality_questionnaire_contactme_btn_no),
                                       -1, v -> {
                           if (listenerClose != null) {
                               listenerClose.onClick(v);
                           }

                           collapseDialog.dismiss();
                       })
                       .withRightButton(R.id.btn_right,
                                        getString(R.string.quality_questionnaire_contactme_btn_yes),
                                        -1, v -> {
                           listenerSend.onClick(v);
                           collapseDialog.dismiss();
                       })
                       .withOnCloseClickListener(listenerClose)
                       .build();

        dialog.setCancelable(false);

        if (collapseDialog != null) {
            collapseDialog.dismiss();
        }
        collapseDialog = dialog;

        mBridge.show(collapseDialog);
    }

    // Show dialog to inform to the user that all answers are acceptable, and to possible solve them
    private void showAllAcceptableWarningDialog(String type, String answer) {
        // Repeats the caller's type check. The message embeds the chosen answer text; one listener
        // is null and the other calls backToSections, and neither calls send or submit.
        if (!REPORT_TYPE_DAR.equals(type) && !REPORT_TYPE_PDI.equals(type)) {
            return;
        }

        String message = StringUtils.getFormattedString(getContext(), R.string.quality_alert_msg_overall_quality_no_issue, answer);

        mBridge.showGenericOkPopupBodyString(R.string.quality_btn_go_back,
                                             android.R.string.ok,
                                             R.string.alert_title_attention,
                                             message,
                                             null,
                                             v -> backToSections(),
                                             true);
    }
    // endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to CameraPermissions, which took the request in takePicture.
        CameraPermissions.onPermissionResult(this, requestCode, grantResults);
    }
}
