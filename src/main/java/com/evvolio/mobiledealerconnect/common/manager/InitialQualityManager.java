/*
 * Manages the device-side lifecycle of equipment inspection reports: answering questions,
 * attaching and deleting comment images, checking a section before moving on, submitting answers
 * and images to the server, and reloading archived responses. Each public entry point is a static
 * method that chains asynchronous ProviderFacade database calls and ApiClientFactory network calls
 * through nested callbacks, and most paths end in one OnInitialQualityManagerListener call.
 * Submission starts in submitQuestionnaire, which counts pending images and then runs
 * sendQuestionnaire, sendQuestionnaireImages and one of the two status-update methods. The class
 * keeps no state between calls; the Equipment, SurveyReport and Question objects passed in are
 * changed in place, and the rest lives in the database. Several steps are posted to the caller's
 * Handler, so the provider and network requests started there run on that Handler's thread.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireImageResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireResponseAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireResponseDetail;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyStatus;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only two constants and static methods, so callers never create an instance; the progress
 * of each operation is carried by the closures of its nested callbacks.
 */
public class InitialQualityManager {
    /**
     * Tag for the Logger.logKeyValue and Log.e calls in this class, so their output can be
     * filtered together; the contact and email-flag updates log through Logger.logMessage without
     * it.
     */
    public static final String LOG_TAG_QUALITY_MANAGER = "QUALITY_MANAGER";
    public static final int MAX_IMAGES = 25;

    /**
     * Resubmits stored reports in the background. It loads the reports returned by
     * loadAllSurveyReports, then the equipment they belong to, and for each equipment report it
     * loads that report's questionnaire template and calls submitQuestionnaire. The notifier gets
     * true once every started submission has ended, whatever the outcome of each, and gets its
     * failure callback only when no reports are found at all.
     */
    public static void sendQuestionnaireOffline(final Context context, final Handler handler, final OnInitialQualityManagerListener<Boolean> notifier) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        ProviderFacade.SuccessCallback<List<SurveyReport>> reportsSuccessCallback =
                new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
                    @Override
                    public void onSuccess(final List<SurveyReport> reports) {
                        // A null or empty report list ends the chain here with the notifier's
                        // failure callback, since there is nothing to resubmit.
                        if (AppUtils.hasElements(reports)) {
                            ProviderFacade.SuccessCallback<List<Equipment>> equipmentSuccessCallback =
                                    new ProviderFacade.SuccessCallback<List<Equipment>>() {
                                        @Override
                                        public void onSuccess(final List<Equipment> data) {
                                            //Create a Map of SurveyReports by Equipment...
                                            HashMap<String, List<SurveyReport>> reportsByEquipment = new HashMap<>();
                                            // Reports are grouped by getToEquipment, which is the
                                            // key later matched against each equipment's vehicle
                                            // number. Example: R1 and R2 targeting V7 and R3
                                            // targeting V9 give {V7: [R1, R2], V9: [R3]}.
                                            for (SurveyReport report : reports) {
                                                String vehicleNumber = report.getToEquipment();
                                                List<SurveyReport> reportsOfEquipment;
                                                if (reportsByEquipment.containsKey(vehicleNumber)) {
                                                    reportsOfEquipment = reportsByEquipment.get(vehicleNumber);
                                                } else {
                                                    reportsOfEquipment = new ArrayList<>();
                                                }
                                                reportsOfEquipment.add(report);
                                                // Putting the list back is harmless when it already
                                                // existed, and it stores the new list the first time
                                                // a vehicle is seen.
                                                reportsByEquipment.put(vehicleNumber, reportsOfEquipment);
                                            }
                                            // Every report to submit is counted first, so the
                                            // notifier fires once, after the last one finishes.
                                            int totalReports = 0;
                                            for (Equipment equipment : data) {
                                                // The count makes the same choice as the submit loop
                                                // below, the grouped list when the vehicle has one
                                                // and the equipment's own reports otherwise, so the
                                                // counter equals the number of callbacks that will
                                                // decrement it. When no equipment has reports the
                                                // counter starts at zero, no callback decrements it,
                                                // and the notifier is not called.
                                                List<SurveyReport> equipmentReports = reportsByEquipment.containsKey(equipment.getVehicleNumber())
                                                        ? reportsByEquipment.get(equipment.getVehicleNumber()) : equipment.getReports();
                                                if (AppUtils.hasElements(equipmentReports)) {
                                                    totalReports += equipmentReports.size();
                                                }
                                            }
                                            // decrementAndGet is atomic, so even if completion
                                            // callbacks arrive on different threads only one of
                                            // them reads zero and calls the notifier.
                                            final AtomicInteger pendingReports = new AtomicInteger(totalReports);
                                            for (int i = 0; i < data.size(); i++) {
                                                final Equipment equipmentSelected = data.get(i);
                                                //Add the SurveyReports already found to each one of the found Equipment's...
                                                if (reportsByEquipment.containsKey(equipmentSelected.getVehicleNumber())) {
                                                    // Replacing the equipment's report list with the
                                                    // grouped one means the reports from the first load
                                                    // are the ones submitted for that vehicle; equipment
                                                    // without a group keeps the reports it came with.
                                                    equipmentSelected.setReports(reportsByEquipment.get(equipmentSelected.getVehicleNumber()));
                                                }
                                                if (AppUtils.hasElements(equipmentSelected.getReports())) {
                                                    for (final SurveyReport report : equipmentSelected.getReports()) {
                                                        // The template is loaded once per report, using that
                                                        // report's type and ID; the sections it returns are
                                                        // what submitQuestionnaire sends for the report.
                                                        InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipmentSelected, new OnInitialQualityManagerListener<Questionnaire>() {
                                                            @Override
                                                            public void onOperationPerformed(Questionnaire data) {
                                                                String reportId = report.getReportID();
                                                                String reportType = report.getReportType();
                                                                // Both outcomes count this report as finished and,
                                                                // for the last one, pass true to the notifier, so
                                                                // the notifier cannot tell which submissions
                                                                // succeeded.
                                                                final InitialQualityManager.OnInitialQualityManagerListener<QuestionnaireSubmit> surveySubmitCallback = new InitialQualityManager.OnInitialQualityManagerListener<QuestionnaireSubmit>() {
                                                                    @Override
                                                                    public void onOperationPerformed(QuestionnaireSubmit data) {
                                                                        // The notifier fires once, when every report of
                                                                        // every equipment has finished.
                                                                        if (pendingReports.decrementAndGet() == 0 && notifier != null) {
                                                                            notifier.onOperationPerformed(true);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onOperationFailed() {
                                                                        if (pendingReports.decrementAndGet() == 0 && notifier != null) {
                                                                            notifier.onOperationPerformed(true);
                                                                        }
                                                                    }
                                                                };
                                                                // The start time of 0 reaches the tracking call made
                                                                // after a successful status update, and true marks a
                                                                // background submission, which makes
                                                                // sendQuestionnaire and sendQuestionnaireImages
                                                                // report failures to NotFatalErrorTracker.
                                                                InitialQualityManager.submitQuestionnaire(context, equipmentSelected, data.getSections(), handler, reportType, reportId, surveySubmitCallback, 0L, true);
                                                            }

                                                            @Override
                                                            public void onOperationFailed() {
                                                                // Logged and counted as finished; the notifier is called
                                                                // only when it is the last pending report.
                                                                Logger.logKeyValue(InitialQualityManager.LOG_TAG_QUALITY_MANAGER, "Error sending report for equipment "+ equipmentSelected.getVehicleNumber());
                                                                if (pendingReports.decrementAndGet() == 0 && notifier != null) {
                                                                    notifier.onOperationPerformed(true);
                                                                }
                                                            }
                                                        }, report.getReportType(), report.getReportID(), context);
                                                    }
                                                }
                                            }
                                        }
                                    };
                            // The equipment load receives the whole report list, and its callback
                            // above pairs each returned equipment with its grouped reports.
                            contentProviderService.loadReportEquipment(context, reports, equipmentSuccessCallback);
                        } else {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "No reports offline submitted");
                            if (notifier != null) {
                                notifier.onOperationFailed();
                            }
                        }
                    }
                };
        // Starts the chain; every later step runs inside the callbacks defined above.
        contentProviderService.loadAllSurveyReports(context, reportsSuccessCallback);
    }

    /**
     * Wipes the answers returned by loadAllAnswers together with their comment images. Image files
     * are deleted from internal storage first, then the image rows, then the answers themselves,
     * and only then does the listener get true. With no stored answers the listener gets true at
     * once and nothing is deleted.
     */
    public static void cleanQuestionnaire(final OnInitialQualityManagerListener<Boolean> listener, final Context context) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();

        // Final step shared by both branches below, so the answers are removed whether or not they
        // had images.
        final InitialQualityManager.OnInitialQualityManagerListener<List<Answer>> listenerDeletingAnswers = new InitialQualityManager.OnInitialQualityManagerListener<List<Answer>>() {
            @Override
            public void onOperationPerformed(List<Answer> answersInvalid) {
                ProviderFacade.IntCallback successCallback = new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int data) {
                        if (listener != null) {
                            listener.onOperationPerformed(true);
                        }
                    }
                };
                contentProviderService.removeAnswers(context, answersInvalid, successCallback);
                // The listener is called from the success callback once the answers are removed.
            }

            @Override
            public void onOperationFailed() {
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };

        final ProviderFacade.SuccessCallback<List<Answer>> successCallbackWipeData = new ProviderFacade.SuccessCallback<List<Answer>>() {
            @Override
            public void onSuccess(final List<Answer> answersInvalid) {
                if (AppUtils.hasElements(answersInvalid)) {
                    ProviderFacade.SuccessCallback<List<CommentImage>> commentImagesCallbackDeleteException =
                            new ProviderFacade.SuccessCallback<List<CommentImage>>() {
                                @Override
                                public void onSuccess(final List<CommentImage> imagesToDelete) {
                                    // Each file is deleted by its stored image name before the
                                    // rows go; when there are no images the row deletion is
                                    // skipped and the answers are removed directly.
                                    if (AppUtils.hasElements(imagesToDelete)) {
                                        for (CommentImage image : imagesToDelete) {
                                            AppUtils.deleteInternalFile(image.getImageName(), context);
                                        }
                                        ProviderFacade.IntCallback intCallbackDeleteAnswers = new ProviderFacade.IntCallback() {
                                            @Override
                                            public void onSuccess(int data) {
                                                listenerDeletingAnswers.onOperationPerformed(answersInvalid);
                                            }
                                        };
                                        // The answers are removed only from this callback, after
                                        // the image rows are deleted.
                                        contentProviderService.deleteAnswersCommentImages(context, answersInvalid, intCallbackDeleteAnswers);
                                    } else {
                                        listenerDeletingAnswers.onOperationPerformed(answersInvalid);
                                    }
                                }
                            };
                    contentProviderService.loadAnswersCommentImages(context, answersInvalid, commentImagesCallbackDeleteException);
                } else {
                    if (listener != null) {
                        listener.onOperationPerformed(true);
                    }
                }
            }
        };

        contentProviderService.loadAllAnswers(context, successCallbackWipeData);
    }

    /**
     * Checks one section before the user moves on and returns null when it passes, or a localized
     * message naming the question at fault. Two checks run in order: a parent question answered
     * away from its default must have at least one subquestion answered away from its default, and
     * then any changed answer with comments enabled must carry comment text.
     */
    public static String checkQuestionnaireNextSection(final QuestionnaireSection section, final Context context) {
        String errorMessage = null;
        if (AppUtils.hasElements(section.getQuestions())) {
            //Check if at least one subQuestion is answered...
            boolean isSubquestionAnswered = false;
            // The outer loop ends as soon as any subquestion anywhere is found answered, so the
            // message keeps the title of the last failing parent reached before that point.
            // Example: Q1 changed with no subquestion answered sets the message for Q1; if Q2 then
            // has a changed subquestion the loop stops and the Q1 message is returned.
            for (int i = 0; i < section.getQuestions().size() && !isSubquestionAnswered; i++) {
                Question question = section.getQuestions().get(i);
                if (AppUtils.hasElements(question.getSubQuestions())) {
                    long defaultAnswer = question.getDefaultAnswer();
                    // A question with no saved answer is treated as holding its default, so it
                    // never triggers the subquestion requirement.
                    long answerValue = (question.getAnswer() != null) ? question.getAnswer().getAnswerValue() : question.getDefaultAnswer();
                    if (answerValue != defaultAnswer) {
                        for (int j = 0; j < question.getSubQuestions().size() && !isSubquestionAnswered; j++) {
                            Question subQuestion = question.getSubQuestions().get(j);
                            long subquestionDefaultAnswer = subQuestion.getDefaultAnswer();
                            long subQuestionAnswerValue = (subQuestion.getAnswer() != null) ? subQuestion.getAnswer().getAnswerValue() : subquestionDefaultAnswer;
                            isSubquestionAnswered = subQuestionAnswerValue != subquestionDefaultAnswer;
                        }
                        if (!isSubquestionAnswered) {
                            errorMessage = context.getString(R.string.quality_alert_msg_subquestion_mandatory_for)
                                    .concat(" "+question.getQuestionTitle());
                        }
                    }
                }
            }
        }

        //No subquestion error found, so check the comments...
        if (errorMessage == null && AppUtils.hasElements(section.getQuestions())) {
            // Stops at the first question or subquestion that needs a comment, so the message
            // names only that one.
            boolean areCommentsRequired = false;
            for (int i = 0; i < section.getQuestions().size() && !areCommentsRequired; i++) {
                Question question = section.getQuestions().get(i);
                areCommentsRequired = isCommentCompulsory(question);
                if (areCommentsRequired) {
                    errorMessage = context.getString(R.string.quality_alert_msg_comment_mandatory_for)+" \""+question.getQuestionTitle()+"\"";
                } else if (AppUtils.hasElements(question.getSubQuestions()) && question.getAnswer() != null && question.getAnswer().getAnswerValue() != question.getDefaultAnswer()) {
                    for (int j = 0; j < question.getSubQuestions().size() && !areCommentsRequired; j++) {
                        Question subQuestion = question.getSubQuestions().get(j);
                        areCommentsRequired = isCommentCompulsory(subQuestion);
                        if (areCommentsRequired) {
                            errorMessage = context.getString(R.string.quality_alert_msg_comment_mandatory_for)+" \""+subQuestion.getQuestionTitle()+"\"";
                        }
                    }
                }
            }
        }

        return errorMessage;
    }

    //A comment is compulsory when a valid non-default answer with comments enabled has no comment text
    private static boolean isCommentCompulsory(Question question) {
        // A null question gives a null answer and the result is false; because of short-circuit
        // evaluation, isAnswerValid is consulted only after the answer is known to be non-default
        // with comments enabled.
        Answer answerSaved = question != null ? question.getAnswer() : null;
        return (answerSaved != null) && (answerSaved.getAnswerValue() != question.getDefaultAnswer() && question.isCommentEnabled())
                        && (Question.isAnswerValid(answerSaved.getAnswerValue(), question))
                        && (AppUtils.isEmpty(answerSaved.getCommentText()));
        }

    /**
     * Uploads the comment images of a report whose first submission step returned a form ID. It
     * reads answers and images from the database into the given questions, keeping only the
     * answered ones, then posts the upload under that form ID. On success each uploaded image is
     * flagged as submitted and saved back, and the listener gets the server response; a failed
     * read or upload reaches the listener's failure callback.
     */
    static void sendQuestionnaireImages(final Context context, final List<Question> allSectionQuestions, final String formId, final SurveyReport report,
                                        final Handler handler, final OnInitialQualityManagerListener<QuestionnaireImageResponse> listener,
                                        final boolean isBackgroundSubmission, final String serialNumber) {
        final InitialQualityManager.OnInitialQualityManagerListener<List<Question>> readQuestionsAnsweredListener = new InitialQualityManager.OnInitialQualityManagerListener<List<Question>>() {
            @Override
            public void onOperationPerformed(final List<Question> questionsWithAnswers) {
                // The upload is posted to the handler rather than started inside the database
                // callback, so the request begins on the handler's thread.
                handler.post(() -> {
                    SurveyRequest.SurveyCallback<QuestionnaireImageResponse> callbackSendImages = new SurveyRequest.SurveyCallback<QuestionnaireImageResponse>(handler) {
                        @Override
                        public void getSurveyTaskPerformed(QuestionnaireImageResponse response) {
                            //mark images as "submitted" if required
                            final List<CommentImage> images = getImages(questionsWithAnswers);
                            if (!images.isEmpty()) {
                                for (final CommentImage image : images) {
                                    image.setSubmitted(true);
                                }
                                // The flag save does not block the caller: its outcome is only
                                // logged, and the listener below is called without waiting for it.
                                handler.post(() -> {
                                    ProviderFacade.ResultCallback<List<CommentImage>> result = new ProviderFacade.ResultCallback<List<CommentImage>>() {

                                        @Override
                                        public void onSuccess(final List<CommentImage> sent) {
                                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Update flag as TRUE on submitted images");
                                        }

                                        @Override
                                        public void onFailed() {
                                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Cannot update flag as TRUE on submitted images");
                                        }
                                    };

                                    ProviderFacade.getInstance().saveCommentImagesList(context, result, images);
                                });
                            }

                            if (listener != null) {
                                listener.onOperationPerformed(response);
                            }
                        }

                        @Override
                        public void getSurveyFailed(int errorMessageId, Exception ex) {
                            // Background submissions also report the failure with the current
                            // profile, the number of images that were to be sent, the serial
                            // number and the report; foreground submissions only log and fail.
                            if (isBackgroundSubmission) {
                                Profile profile = SessionDataManager.getInstance().getCurrentProfile();
                                int totalImages = getImages(questionsWithAnswers).size();
                                NotFatalErrorTracker.postImagesFailed(errorMessageId, ex, profile, totalImages, serialNumber, report, context);
                            }
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Cannot upload CommentImages into server. errorMessageId: "+errorMessageId);
                            if (listener != null) {
                                listener.onOperationFailed();
                            }
                        }

                        @Override
                        public void getSurveyFailed(String errorMessage) {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Cannot upload CommentImages into server. errorMessage: "+errorMessage);
                            if (isBackgroundSubmission) {
                                Profile profile = SessionDataManager.getInstance().getCurrentProfile();
                                int totalImages = getImages(questionsWithAnswers).size();
                                NotFatalErrorTracker.postImagesFailed(errorMessage, profile, serialNumber, report, totalImages);
                            }
                            if (listener != null) {
                                listener.onOperationFailed();
                            }
                        }
                    };
                    // questionsWithAnswers normally holds only answered questions because the read
                    // below passes justQuestionsAnswered as true; when the report has no stored
                    // answers the full question list arrives instead.
                    ApiClientFactory.getInstance().enqueueQuestionnaireImages(callbackSendImages, formId, questionsWithAnswers, context);
                });
            }

            @Override
            public void onOperationFailed() {
                Log.e(LOG_TAG_QUALITY_MANAGER, "Cannot read FULLY question (with answers and images from DB. No sent.");
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };

        // The report ID selects which answers are read, and each answered question in the list
        // gets its Answer set, with images attached.
        readQuestionsAnsweredFromDb(context, allSectionQuestions, report.getReportID(), readQuestionsAnsweredListener, true);
    }

    @NonNull
    static List<CommentImage> getImages(List<Question> allSectionQuestions) {
        List<CommentImage> images = new ArrayList<>();
        for (Question question : allSectionQuestions) {
            if (question != null) {
                Answer answer = question.getAnswer();
                if (answer != null) {
                    List<CommentImage> answerImages = answer.getImages();
                    if (AppUtils.hasElements(answerImages)) {
                        images.addAll(answerImages);
                    }
                }
            }
        }
        return images;
    }

    /**
     * Submits one report in up to three server calls. When no comment images are pending, the
     * answers are sent once with finalSubmit set; otherwise they are first sent with it cleared to
     * obtain a form ID, the images are uploaded under that ID, and the answers are sent again with
     * it set. A final success marks the report submitted; most failures, and a missing network,
     * mark it offline submitted, which the caller also receives as a success.
     */
    public static void submitQuestionnaire(final Context context, final Equipment equipmentSelected, final List<QuestionnaireSection> sections, final Handler handler,
                                           final String reportType, final String reportId, final OnInitialQualityManagerListener<QuestionnaireSubmit> surveySubmitCallback,
                                           final long millisecStartQuestionnaire, final boolean isBackgroundSubmission) {

        // Looked up once and shared by every callback below, so each status update changes this
        // same SurveyReport object.
        final SurveyReport currentReport = equipmentSelected.getCurrentReport(reportType, reportId);
        Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Submit questionnaire started");

        // Without a network nothing is sent and the report goes straight to offline submitted.
        if (AppUtils.isNetworkAvailable(context)) {
            // Runs after a successful image upload and completes the two-step path: it resends the
            // answers with finalSubmit true and then records the submitted status.
            final OnInitialQualityManagerListener<QuestionnaireImageResponse> listenerImages = new OnInitialQualityManagerListener<QuestionnaireImageResponse>() {
                @Override
                public void onOperationPerformed(QuestionnaireImageResponse data) {
                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Questionnaire image sent");
                    OnInitialQualityManagerListener<QuestionnaireSubmit> listenerSubmitScore = new OnInitialQualityManagerListener<QuestionnaireSubmit>() {
                        @Override
                        public void onOperationPerformed(QuestionnaireSubmit submit) {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Questionnaire sent (step 2/2)");
                            updateReportStatusSubmitted(context, currentReport, handler, submit, equipmentSelected, millisecStartQuestionnaire, reportType, surveySubmitCallback);
                        }

                        @Override
                        public void onOperationFailed() {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Send questionnaire with finalSubmit=1 failed. Report marked as -Offline submitted-");
                            updateReportStatusOfflineSubmitted(context, currentReport, equipmentSelected, handler, surveySubmitCallback);
                        }
                    };
                    sendQuestionnaire(context, equipmentSelected, reportType, reportId, sections, handler, true, listenerSubmitScore, isBackgroundSubmission);
                }

                @Override
                public void onOperationFailed() {
                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Send questionnaire images failed. Report marked as -Offline submitted-");
                    updateReportStatusOfflineSubmitted(context, currentReport, equipmentSelected, handler, surveySubmitCallback);
                }
            };

            final ProviderFacade contentProviderService = ProviderFacade.getInstance();
            ProviderFacade.SuccessCallback<Integer> successCallback = new ProviderFacade.SuccessCallback<Integer>() {
                @Override
                public void onSuccess(final Integer numberPendingCommentsImages) {
                    // finalSubmit is true when the count is null or zero. Example: 3 pending
                    // images give false and start the two-step path; 0 gives true and a single
                    // final submission.
                    final boolean finalSubmit = !(numberPendingCommentsImages != null && numberPendingCommentsImages > 0);
                    OnInitialQualityManagerListener<QuestionnaireSubmit> listenerSubmit = new OnInitialQualityManagerListener<QuestionnaireSubmit>() {
                        @Override
                        public void onOperationPerformed(QuestionnaireSubmit submit) {
                            // After a first step a returned form ID is needed to attach the
                            // images; without one only the caller's failure callback runs and the
                            // report's status is not changed here.
                            if (!finalSubmit) {
                                if (submit != null && AppUtils.isNotEmpty(submit.getFormId())) {
                                    //Collect all the questions and subquestions to send their images...
                                    final List<Question> allSectionQuestions = new ArrayList<>();
                                    final String formId = submit.getFormId();
                                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Questionnaire sent (step 1/2). formID=" + formId);
                                    // Subquestions are added next to their parents because images
                                    // can belong to answers at either level; each section's
                                    // question list must be non-null here.
                                    for (QuestionnaireSection section : sections) {
                                        for (Question question : section.getQuestions()) {
                                            allSectionQuestions.add(question);
                                            if (AppUtils.hasElements(question.getSubQuestions())) {
                                                allSectionQuestions.addAll(question.getSubQuestions());
                                            }
                                        }
                                    }
                                    // Posted to the handler so the image upload starts on its
                                    // thread rather than inside this callback.
                                    handler.post(() -> sendQuestionnaireImages(context, allSectionQuestions, formId, currentReport, handler, listenerImages, isBackgroundSubmission, equipmentSelected.getSerialNumber()));
                                } else {
                                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Send questionnaire with finalSubmit=0 failed. Report marked as -Offline submitted-");
                                    if (surveySubmitCallback != null) {
                                        surveySubmitCallback.onOperationFailed();
                                    }
                                }
                            } else {
                                // A single final submission is complete, so the report is marked
                                // submitted with the form ID from the server.
                                updateReportStatusSubmitted(context, currentReport, handler, submit, equipmentSelected, millisecStartQuestionnaire, reportType, surveySubmitCallback);
                            }
                        }

                        @Override
                        public void onOperationFailed() {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Send questionnaire failed. Report marked as -Offline submitted-");
                            updateReportStatusOfflineSubmitted(context, currentReport, equipmentSelected, handler, surveySubmitCallback);
                        }
                    };
                    sendQuestionnaire(context, equipmentSelected, reportType, reportId, sections, handler, finalSubmit, listenerSubmit, isBackgroundSubmission);
                }
            };
            // Starts the chain: the number of comment images stored for this report decides
            // between the one-step and two-step paths.
            contentProviderService.countCommentImages(context, reportId, successCallback);
        } else {
            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER,"Submit questionnaire failed. Client is off-line. Report marked as -Offline submitted-");
            updateReportStatusOfflineSubmitted(context, currentReport, equipmentSelected, handler, surveySubmitCallback);
        }
    }

    /**
     * Marks the report submitted on the shared object, stamps it with the current time in whole
     * seconds and the server's form ID, then persists it through the handler. The caller's success
     * callback and the questionnaire-submit tracking run only after the database update succeeds;
     * a failed update reaches the caller as a failure even though the server already accepted the
     * answers.
     */
    public static void updateReportStatusSubmitted(final Context context, final SurveyReport currentReport, final Handler handler, final QuestionnaireSubmit result, final Equipment equipmentSelected, final long millisecStartQuestionnaire, final String reportType, final InitialQualityManager.OnInitialQualityManagerListener<QuestionnaireSubmit> surveySubmitCallback) {
        //Update the SurveyReport status in the DB into Submitted...
        currentReport.setStatus(SurveyReport.STATUS_SUBMITTED);
        // Milliseconds are divided by 1000 before the cast to int, so 5,250 ms becomes 5 s.
        currentReport.setSubmittedDate((int)(System.currentTimeMillis() / 1000L));
        // result must be non-null, since its form ID is read before anything is posted.
        currentReport.setFormId(result.getFormId());
        handler.post(() -> {
            ProviderFacade.ResultCallback<SurveyReport> successCallbackUpdateStatus = new ProviderFacade.ResultCallback<SurveyReport>() {
                @Override
                public void onSuccess(SurveyReport data) {
                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Report status updated in -submitted-. Finish.");
                    if (surveySubmitCallback != null) {
                        surveySubmitCallback.onOperationPerformed(result);
                    }
                    // Tracking runs after the caller has been told, with the start time given to
                    // submitQuestionnaire, which is 0 for resubmissions from
                    // sendQuestionnaireOffline.
                    MixpanelManager.getInstance().trackQuestionnaireSubmit(context, equipmentSelected.getSerialNumber(), equipmentSelected.getVehicleNumber(), reportType, millisecStartQuestionnaire);
                }

                @Override
                public void onFailed() {
                    Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Update report status failed. Finish in error.");
                    if (surveySubmitCallback != null) {
                        surveySubmitCallback.onOperationFailed();
                    }
                }
            };
            ProviderFacade.getInstance().updateSurveyReportStatus(context, successCallbackUpdateStatus, currentReport);
        });
    }

    /**
     * Marks the report offline submitted and persists it through the handler, then reloads the
     * vehicle's reports so equipmentSelected holds the stored copies. The caller then gets success
     * with a newly constructed QuestionnaireSubmit, so success callbacks get no form ID from the
     * server in this path; only a failed status update is reported as a failure.
     */
    public static void updateReportStatusOfflineSubmitted(final Context context, final SurveyReport report, final Equipment equipmentSelected, final Handler handler, final InitialQualityManager.OnInitialQualityManagerListener<QuestionnaireSubmit> surveySubmitCallback) {
        report.setStatus(SurveyReport.STATUS_OFFLINE_SUBMITTED);
        handler.post(() -> {
            ProviderFacade.ResultCallback<SurveyReport> successCallbackUpdateStatus = new ProviderFacade.ResultCallback<SurveyReport>() {
                @Override
                public void onSuccess(SurveyReport data) {
                    ProviderFacade.SuccessCallback<List<SurveyReport>> successCallbackSurveyReport = new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
                        @Override
                        public void onSuccess(List<SurveyReport> data) {
                            equipmentSelected.setReports(data);
                            QuestionnaireSubmit questionnaireSubmit = new QuestionnaireSubmit();
                            if (surveySubmitCallback != null) {
                                surveySubmitCallback.onOperationPerformed(questionnaireSubmit);
                            }
                        }
                    };
                    // The reloaded list replaces the equipment's reports, so later lookups by
                    // report type and ID use the rows just read back.
                    ProviderFacade.getInstance().loadSurveyReportsByOwner(context, equipmentSelected.getVehicleNumber(), successCallbackSurveyReport, false);
                }

                @Override
                public void onFailed() {
                    if (surveySubmitCallback != null) {
                        surveySubmitCallback.onOperationFailed();
                    }
                }
            };
            ProviderFacade.getInstance().updateSurveyReportStatus(context, successCallbackUpdateStatus, report);
        });
    }

    /**
     * Sends the stored answers of one report to the server. It loads the report's answers, adds a
     * default answer for every question without one, and enqueues the submission with the dealer's
     * name from the current profile, the report's contact details and finalSubmit as 1 or 0. A
     * reply without a status fails, STATUS_ALREDY_SUBMITTED clears the local answers and succeeds,
     * and any other status succeeds.
     */
    static void sendQuestionnaire(final Context context, final Equipment equipmentSelected, final String reportType, final String reportId,
                                  final List<QuestionnaireSection> sections, final Handler handler, final boolean finalSubmit,
                                  final OnInitialQualityManagerListener<QuestionnaireSubmit> surveySubmitCallback, final boolean isBackgroundSubmission) {
        //Load the answers of the report and send them to the server...
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        // Without the equipment or a matching report nothing is loaded and the caller gets a
        // failure at once.
        final SurveyReport report = (equipmentSelected != null) ? equipmentSelected.getCurrentReport(reportType, reportId) : null;
        if (report != null) {
            handler.post(() -> {
                ProviderFacade.SuccessCallback<List<Answer>> successCallbackForAnswersLoadByReportId = new ProviderFacade.SuccessCallback<List<Answer>>() {
                    @Override
                    public void onSuccess(final List<Answer> answers) {
                        // Defaults are added before the emptiness check, so the list is empty only
                        // when no answers are stored and the sections hold no questions; in that
                        // case no request is made and neither callback runs.
                        InitialQualityManager.addQuestionsUnanswered(sections, answers);
                        if (AppUtils.hasElements(answers)) {
                            final Profile profileSelected = SessionDataManager.getInstance().getCurrentProfile();
                            SurveyRequest.SurveyCallback<QuestionnaireSubmit> callback = new SurveyRequest.SurveyCallback<QuestionnaireSubmit>(handler) {
                                @Override
                                public void getSurveyTaskPerformed(QuestionnaireSubmit data) {
                                    if (data == null || data.getStatus() == null) {
                                        Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "The status returned from server is NULL! Cannot update it");
                                        if (surveySubmitCallback != null) {
                                            surveySubmitCallback.onOperationFailed();
                                        }
                                    } else if (data.getStatus().getStatus() == SurveyStatus.STATUS_ALREDY_SUBMITTED) {
                                        // The server already holds this report, so the local
                                        // answers and images are removed and the caller still
                                        // receives the server data as a success.
                                        questionnaireAlreadySubmitted(context, surveySubmitCallback, answers, report.getReportID(), data);
                                    } else {
                                        if (finalSubmit) {
                                            // Only a final submission is recorded as a submitted
                                            // report; a first step with finalSubmit cleared just
                                            // forwards the reply.
                                            AnalyticsHelper.reportSubmitted(context, profileSelected, equipmentSelected, report, sections, isBackgroundSubmission);
                                        }
                                        if (surveySubmitCallback != null) {
                                            surveySubmitCallback.onOperationPerformed(data);
                                        }
                                    }
                                }

                                @Override
                                public void getSurveyFailed(int errorMessageId, Exception ex) {
                                    // Every failure is recorded for analytics together with the
                                    // finalSubmit flag, and is sent to NotFatalErrorTracker only
                                    // for background submissions.
                                    AnalyticsHelper.reportNotSubmitted(context, profileSelected, equipmentSelected, report, sections, ex.getMessage(), isBackgroundSubmission, finalSubmit);
                                    if (isBackgroundSubmission) {
                                        NotFatalErrorTracker.surveyFailed(errorMessageId, ex, profileSelected, equipmentSelected, report, sections, context);
                                    }
                                    if (surveySubmitCallback != null) {
                                        surveySubmitCallback.onOperationFailed();
                                    }
                                }

                                @Override
                                public void getSurveyFailed(String errorMessage) {
                                    AnalyticsHelper.reportNotSubmitted(context, profileSelected, equipmentSelected, report, sections, errorMessage, isBackgroundSubmission, finalSubmit);
                                    if (isBackgroundSubmission) {
                                        NotFatalErrorTracker.surveyFailed(errorMessage, profileSelected, equipmentSelected, report, sections);
                                    }
                                    if (surveySubmitCallback != null) {
                                        surveySubmitCallback.onOperationFailed();
                                    }
                                }
                            };
                            // The boolean is converted to the integer 1 or 0 for the request.
                            ApiClientFactory.getInstance().enqueueQuestionnaireSubmit(callback, equipmentSelected, answers, profileSelected.getDealerFirstName(), profileSelected.getDealerLastName(), report.getContactName(), report.getContactPhone(), reportType, reportId, (finalSubmit) ? 1 : 0);
                        }
                    }
                };
                contentProviderService.loadAnswers(context, report.getReportID(), successCallbackForAnswersLoadByReportId);
            });
        } else {
            if (surveySubmitCallback != null) {
                surveySubmitCallback.onOperationFailed();
            }
        }
    }

    /**
     * Appends a default Answer for every question and subquestion whose server ID has no loaded
     * answer, changing answersLoaded in place. questionIdNotAnswered starts with the IDs that
     * already have answers and grows as defaults are added, so an ID shared by two questions gets
     * only one answer. Example: loaded answers for S1 and a section holding S1 and S2, where S2
     * has subquestion S3, add defaults for S2 and S3.
     */
    private static void addQuestionsUnanswered(List<QuestionnaireSection> sections, List<Answer> answersLoaded) {
        final List<String> questionIdNotAnswered = new ArrayList<>();
        for (Answer answer : answersLoaded) {
            questionIdNotAnswered.add(answer.getServerQuestionID());
        }
        for (QuestionnaireSection section : sections) {
            for (Question question : section.getQuestions()) {
                if (!questionIdNotAnswered.contains(question.getServerId())) {
                    questionIdNotAnswered.add(question.getServerId());
                    // Only the value and the server question ID are set on the added answer; no
                    // answer ID, database question ID or report ID is assigned here.
                    Answer answer = new Answer();
                    answer.setAnswerValue(question.getDefaultAnswer());
                    answer.setServerQuestionID(question.getServerId());
                    answersLoaded.add(answer);
                }
                // A null subquestion list is skipped, while each section's question list must be
                // non-null.
                if (question.getSubQuestions() != null) {
                    for (Question subquestion : question.getSubQuestions()) {
                        if (!questionIdNotAnswered.contains(subquestion.getServerId())) {
                            questionIdNotAnswered.add(subquestion.getServerId());
                            Answer answer = new Answer();
                            answer.setAnswerValue(subquestion.getDefaultAnswer());
                            answer.setServerQuestionID(subquestion.getServerId());
                            answersLoaded.add(answer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the server's message, deletes the local answers' comment images, then calls
     * deleteReportAnswers for the report. Only after that does the listener get the server
     * response as a success. submitScoreListener is called without a null check.
     */
    private static void questionnaireAlreadySubmitted(final Context context, final OnInitialQualityManagerListener<QuestionnaireSubmit> submitScoreListener, final List<Answer> answersLoaded, final String reportId, final QuestionnaireSubmit submit) {
        //Display appropriate message...
        Toast.makeText(context, submit.getStatus().getErrorMessage(), Toast.LENGTH_SHORT).show();
        ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final ProviderFacade.IntCallback intCallbackUpdateReports = new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                submitScoreListener.onOperationPerformed(submit);
            }
        };
        final ProviderFacade.IntCallback intCallbackDeleteAnswers = new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                contentProviderService.deleteReportAnswers(context, reportId, intCallbackUpdateReports);
            }
        };
        // Image rows are deleted first for the loaded answers, and the report's answers are
        // deleted only from that callback, so the listener runs after both deletions.
        contentProviderService.deleteAnswersCommentImages(context, answersLoaded, intCallbackDeleteAnswers);
    }

    /**
     * Deletes one comment image row by its ID and, once the database confirms, its file in
     * internal storage, then passes true to the listener. A null image fails at once; IntCallback
     * has only a success method, so the listener hears back from the database step only when it
     * succeeds.
     */
    public static void deleteCommentImage(final Context context, final CommentImage commentImage, final OnInitialQualityManagerListener<Boolean> listener) {
        if (commentImage != null) {
            String imageId = commentImage.getId();
            ProviderFacade.IntCallback callback = new ProviderFacade.IntCallback() {
                @Override
                public void onSuccess(int data) {
                    //If everything was correct, the commentImage should be deleted also from the internal memory of the device...
                    AppUtils.deleteInternalFile(commentImage.getImageName(), context);
                    if (listener != null) {
                        listener.onOperationPerformed(true);
                    }
                }
            };
            ProviderFacade.getInstance().deleteCommentImageById(context, imageId, callback);
        } else {
            if (listener != null) {
                listener.onOperationFailed();
            }
        }
    }

    /**
     * Builds a new CommentImage linked to the answer's ID from the resized bitmap, marks it not
     * submitted, and saves it; sendQuestionnaireImages later sets the flag after an upload. The
     * image passed to the listener is the one the provider returns from the save.
     */
    public static void addImageToAnswer(final Context context, final Answer answerSelected, final Bitmap resizedBitmap, final OnInitialQualityManagerListener<CommentImage> listener) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();

        final CommentImage commentImage = new CommentImage();
        commentImage.setAnswer(answerSelected.getAnswerId());
        commentImage.setBitmapImage(resizedBitmap, context);
        // A random UUID lets the ID be assigned on the device before the row is stored.
        String imageId = UUID.randomUUID().toString();
        commentImage.setId(imageId);
        commentImage.setSubmitted(false);

        ProviderFacade.FailableCallback<CommentImage> callback = new ProviderFacade.FailableCallback<CommentImage>() {
            @Override
            public void onSuccess(CommentImage commentImage) {
                if (listener != null) {
                    listener.onOperationPerformed(commentImage);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };
        contentProviderService.saveCommentImage(context, callback, commentImage);
    }

    /**
     * The answer is passed to the provider's updateAnswer call, and the result it returns goes to
     * the listener.
     */
    public static void updateAnswer(final Context context, Answer answer, final OnInitialQualityManagerListener<Answer> listener) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();

        ProviderFacade.ResultCallback<Answer> callback = new ProviderFacade.ResultCallback<Answer>() {
            @Override
            public void onSuccess(Answer answer) {
                if (listener != null) {
                    listener.onOperationPerformed(answer);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };
        contentProviderService.updateAnswer(context, callback, answer);
    }

    /**
     * Records a reply to one question of the given report. It looks up the stored answer by the
     * question's database ID and the report ID; an existing answer gets the new value and
     * not-applicable flag, is updated, and has its comment images reloaded onto it, while a
     * missing one is created with a random UUID. Either way the question's answer is replaced and
     * the question goes to the listener.
     */
    public static void replyToQuestion(final Context context, final Question question, final long replyValue, final boolean notApplicable, final OnInitialQualityManagerListener<Question> listener, final SurveyReport report) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();

        ProviderFacade.SuccessCallback<Answer> successCallbackForAnswerLoadByQuestionId = new ProviderFacade.SuccessCallback<Answer>() {
            @Override
            public void onSuccess(final Answer answerSaved) {
                if (answerSaved != null) {
                    //Save the answer into the DB and set it in the question...
                    answerSaved.setAnswerValue(replyValue);
                    answerSaved.setIsNotApplicable(notApplicable);
                    ProviderFacade.ResultCallback<Answer> resultCallbackDeleteAnswer = new ProviderFacade.ResultCallback<Answer>() {
                        @Override
                        public void onSuccess(Answer answer) {
                            //...load relation with comment images now if exists ...
                            ProviderFacade.SuccessCallback<List<CommentImage>> commentImagesSuccessCallback = new ProviderFacade.SuccessCallback<List<CommentImage>>() {
                                @Override
                                public void onSuccess(List<CommentImage> dataResponse) {
                                    // Images are set only when some exist, so an answer with none
                                    // keeps whatever image list it already had.
                                    if (AppUtils.hasElements(dataResponse)) {
                                        answer.setImages(dataResponse);
                                    }
                                    question.setAnswer(answer);
                                    if (listener != null) {
                                        listener.onOperationPerformed(question);
                                    }
                                }
                            };
                            contentProviderService.loadAnswerCommentImages(context, answer, commentImagesSuccessCallback);
                        }

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onOperationFailed();
                            }
                        }
                    };
                    contentProviderService.updateAnswer(context, resultCallbackDeleteAnswer, answerSaved);
                } else {
                    //Create a new answer and assign it to the question...
                    final Answer answerToSave = new Answer(UUID.randomUUID().toString(), replyValue, null, null, question.getDatabaseId(), question.getServerId(), report.getReportID());
                    answerToSave.setIsNotApplicable(notApplicable);
                    ProviderFacade.FailableCallback<Answer> callbackSaveAnswer = new ProviderFacade.FailableCallback<Answer>() {
                        @Override
                        public void onSuccess(Answer savedAnswer) {
                            question.setAnswer(savedAnswer);
                            if (listener != null) {
                                listener.onOperationPerformed(question);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onOperationFailed();
                            }
                        }
                    };
                    contentProviderService.saveAnswer(context, callbackSaveAnswer, answerToSave);
                }
            }
        };

        //Check if the question already has answer or not in order to create a new one or update de current in DB...
        contentProviderService.loadAnswer(context, question.getDatabaseId(), report.getReportID(), successCallbackForAnswerLoadByQuestionId);
    }

    /**
     * Plain reply: the answer is stored as applicable.
     */
    public static void replyToQuestion(final Context context, final Question question, final long replyValue, final OnInitialQualityManagerListener<Question> listener, final SurveyReport report) {
        replyToQuestion(context, question, replyValue, false, listener, report);
    }

    /**
     * Not-applicable toggle: the stored value is reset to the question's default while the flag is
     * set as given.
     */
    public static void replyToQuestion(final Context context, final Question question, final boolean notApplicable, final OnInitialQualityManagerListener<Question> listener, final SurveyReport report) {
        long defaultAnswer = question.getDefaultAnswer();
        replyToQuestion(context, question, defaultAnswer, notApplicable, listener, report);
    }

    /**
     * Removes the question's current answer from the database and then clears it on the question.
     * The list holds exactly one element, the answer as it is now; the listener is called only on
     * success, since IntCallback has no failure method.
     */
    public static void removeAnswer(final Context context, final Question question, final OnInitialQualityManagerListener<Question> listener) {
        List<Answer> answerList = new ArrayList<>();
        answerList.add(question.getAnswer());
        ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final ProviderFacade.IntCallback callback = new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                question.setAnswer(null);
                if (listener != null) {
                    listener.onOperationPerformed(question);
                }
            }
        };
        contentProviderService.removeAnswers(context, answerList, callback);
    }

    //Links the answers stored in DB to the questions already loaded in RAM...
    public static void readQuestionsAnsweredFromDb(final Context context, final List<Question> questions, String reportId, final OnInitialQualityManagerListener<List<Question>> listener, final boolean justQuestionsAnswered) {
        // Filled inside the callbacks and passed to the listener; the list is new for each call,
        // but the Question objects in it are the caller's own, now carrying answers.
        final List<Question> questionsLoaded = new ArrayList<>();
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        // A null or empty question list fails at once without reading the database.
        if (AppUtils.hasElements(questions)) {
            final ProviderFacade.SuccessCallback<List<Answer>> answersSuccessCallback = new ProviderFacade.SuccessCallback<List<Answer>>() {
                @Override
                public void onSuccess(List<Answer> answers) {
                    // With no stored answers the caller's full list is returned unchanged, even
                    // when justQuestionsAnswered asks for answered questions only.
                    if (AppUtils.hasElements(answers)) {
                        // Loop through answers and assign them to the corresponding question...
                        final ProviderFacade.SuccessCallback<List<CommentImage>> commentImagesSuccessCallback = new ProviderFacade.SuccessCallback<List<CommentImage>>() {
                            @Override
                            public void onSuccess(List<CommentImage> commentImages) {
                                // Images are grouped by answer ID and answers keyed by database
                                // question ID; if two answers share a question ID the later one
                                // wins. Example: images I1 and I2 for answer A and I3 for answer B
                                // give {A: [I1, I2], B: [I3]}.
                                Map<String, List<CommentImage>> imageMap = new HashMap<>();
                                Map<String, Answer> answersLoadedMap = new HashMap<>();
                                if (AppUtils.hasElements(commentImages)) {
                                    for (CommentImage comment : commentImages) {
                                        final String answerId = comment.getAnswer();
                                        List<CommentImage> currentImages;
                                        if (imageMap.containsKey(answerId)) {
                                            currentImages = imageMap.get(answerId);
                                        } else {
                                            currentImages = new ArrayList<>();
                                        }
                                        currentImages.add(comment);
                                        imageMap.put(answerId, currentImages);
                                    }
                                }
                                for (Answer answer : answers) {
                                    List<CommentImage> commentImagesList = null;
                                    final String dbQuestionId = answer.getDbQuestionId();
                                    if (imageMap.containsKey(answer.getAnswerId())) {
                                        commentImagesList = imageMap.get(answer.getAnswerId());
                                    }
                                    if (AppUtils.hasElements(commentImagesList)) {
                                        answer.setImages(commentImagesList);
                                    }
                                    answersLoadedMap.put(dbQuestionId, answer);
                                }
                                //Assign the answers loaded to each Question in the RAM's List...
                                for (Question question : questions) {
                                    // The output keeps the order of the input questions; when
                                    // justQuestionsAnswered is false, unanswered questions are
                                    // kept too and their answer field is left as it was.
                                    String questionId = question.getDatabaseId();
                                    if (answersLoadedMap.containsKey(questionId)) {
                                        Answer answerAssigned = answersLoadedMap.get(question.getDatabaseId());
                                        question.setAnswer(answerAssigned);
                                        questionsLoaded.add(question);
                                    } else if (!justQuestionsAnswered) {
                                        questionsLoaded.add(question);
                                    }
                                }
                                if (listener != null) {
                                    listener.onOperationPerformed(questionsLoaded);
                                }
                            }
                        };
                        final List<Answer> answerListCopy = answers;
                        contentProviderService.loadAnswersCommentImages(context, answerListCopy, commentImagesSuccessCallback);
                    } else {
                        if (listener != null) {
                            listener.onOperationPerformed(questions);
                        }
                    }
                }
            };
            contentProviderService.loadAnswers(context, reportId, answersSuccessCallback);
        } else {
            if (listener != null) {
                listener.onOperationFailed();
            }
        }
    }

    /**
     * Loads the questionnaire of an archived report for display. With a form ID and a network it
     * fetches the server response, lets submitReport decide whether those answers are already
     * stored, saves answers and images when they are not, and then loads the template from the
     * database. Without a network it reads the database directly. Without a form ID only an
     * offline submitted report is loaded; for any other status the listener is not called.
     */
    public static void getQuestionnaireResponseArchivedEquipment(final Equipment equipmentSelected, final OnInitialQualityManagerListener<Questionnaire> listener,
                                                                 final String reportType, final String reportId, final Context context, final Handler handler) {
        final SurveyReport currentReport = equipmentSelected.getCurrentReport(reportType, reportId);
        final String formId = currentReport.getFormId();
        if (AppUtils.isNotEmpty(formId)) {
            //First try to get from web-service
            if (AppUtils.isNetworkAvailable(context)) {
                SurveyRequest.SurveyCallback<QuestionnaireResponse> callback = new SurveyRequest.SurveyCallback<QuestionnaireResponse>(handler) {
                    @Override
                    public void getSurveyTaskPerformed(QuestionnaireResponse data) {
                        if (data != null && AppUtils.hasElements(data.getQuestionnaire())) {
                            // The detail for this report's form ID only supplies the question IDs
                            // passed to submitReport; the answers saved below come from every
                            // detail in the response.
                            final QuestionnaireResponseDetail detail = data.getQuestionnaireDetailByFormId(formId);
                            List<String> questionIds = new ArrayList<>();
                            if (AppUtils.hasElements(detail.getResponses())) {
                                for (final QuestionnaireResponseAnswer responseAnswer : detail.getResponses()) {
                                    questionIds.add(responseAnswer.getQuestionIdServer());
                                }
                            }
                            ProviderFacade.getInstance().submitReport(context, currentReport, questionIds, new ProviderFacade.SuccessCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    // A result of 0 leads to parsing and storing the server
                                    // answers; any other result takes the branch that loads the
                                    // template straight from the database.
                                    if (result == 0) {
                                        //Save the answers to the DB...
                                        final List<Answer> answersToWrite = new ArrayList<>();
                                        final List<CommentImage> commentImagesToWrite = new ArrayList<>();
                                        if (data.getQuestionnaire() != null) {
                                            for (final QuestionnaireResponseDetail questionnaireResponseDetail : data.getQuestionnaire()) {
                                                if (questionnaireResponseDetail != null && AppUtils.hasElements(questionnaireResponseDetail.getResponses())) {
                                                    for (final QuestionnaireResponseAnswer answerResponse : questionnaireResponseDetail.getResponses()) {
                                                        // Each answer is parsed against the current report,
                                                        // looked up again by type and ID, and its images are
                                                        // gathered so they can be stored before the answers.
                                                        final Answer answer = Answer.parseFromQuestionnaireResponseAnswer(answerResponse, equipmentSelected.getCurrentReport(reportType, reportId), context);
                                                        if (AppUtils.hasElements(answer.getImages())) {
                                                            commentImagesToWrite.addAll(answer.getImages());
                                                        }
                                                        answersToWrite.add(answer);
                                                    }
                                                }
                                            }
                                            //Store the data...
                                            final ProviderFacade contentProviderService = ProviderFacade.getInstance();
                                            ProviderFacade.FailableCallback<List<CommentImage>> failableCallbackCommentImages = new ProviderFacade.FailableCallback<List<CommentImage>>() {
                                                @Override
                                                public void onSuccess(List<CommentImage> data) {
                                                    final ProviderFacade.FailableCallback<List<Answer>> callbackSaveAnswers = new ProviderFacade.FailableCallback<List<Answer>>() {
                                                        @Override
                                                        public void onSuccess(List<Answer> data) {
                                                            final OnInitialQualityManagerListener<Questionnaire> listenerLoadQuestionnaire = new OnInitialQualityManagerListener<Questionnaire>() {
                                                                @Override
                                                                public void onOperationPerformed(Questionnaire data) {
                                                                    if (listener != null) {
                                                                        listener.onOperationPerformed(data);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onOperationFailed() {
                                                                    if (listener != null) {
                                                                        listener.onOperationFailed();
                                                                    }
                                                                }
                                                            };
                                                            InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipmentSelected, listenerLoadQuestionnaire, reportType, reportId, context);
                                                        }

                                                        @Override
                                                        public void onFailed() {
                                                            if (listener != null) {
                                                                listener.onOperationFailed();
                                                            }
                                                        }
                                                    };
                                                    contentProviderService.saveAnswers(context, callbackSaveAnswers, answersToWrite);
                                                }

                                                @Override
                                                public void onFailed() {
                                                    if (listener != null) {
                                                        listener.onOperationFailed();
                                                    }
                                                }
                                            };
                                            // Images are saved before answers, and the template is
                                            // loaded only after both saves succeed; either failed
                                            // save fails the listener.
                                            contentProviderService.saveCommentImages(context, failableCallbackCommentImages, commentImagesToWrite);
                                        }
                                    } else {
                                        Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Questionnaire response already into DB.");
                                        OnInitialQualityManagerListener<Questionnaire> listenerLoadQuestionnaire = new OnInitialQualityManagerListener<Questionnaire>() {

                                            @Override
                                            public void onOperationPerformed(Questionnaire data) {
                                                if (listener != null) {
                                                    listener.onOperationPerformed(data);
                                                }
                                            }

                                            @Override
                                            public void onOperationFailed() {
                                                if (listener != null) {
                                                    listener.onOperationFailed();
                                                }
                                            }
                                        };
                                        handler.post(() -> InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipmentSelected, listenerLoadQuestionnaire, reportType, reportId, context));
                                    }
                                }
                            });
                        } else {
                            Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "No questionnaire downloaded");
                            if (listener != null) {
                                listener.onOperationFailed();
                            }
                        }
                    }

                    @Override
                    public void getSurveyFailed(int errorMessage, Exception ex) {
                        if (listener != null) {
                            listener.onOperationFailed();
                        }
                    }

                    @Override
                    public void getSurveyFailed(String errorMessage) {
                        if (listener != null) {
                            listener.onOperationFailed();
                        }
                    }
                };
                ApiClientFactory.getInstance().enqueueQuestionnaireResponse(callback, formId);
            } else {
                //Try to get the answers and the template of the questionnaire from the device
                Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "No connection. Try to load questionnaire from DB");
                InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipmentSelected, listener, reportType, reportId, context);
            }
        } else {
            // Without a form ID the server cannot be asked, so only an offline submitted report is
            // read from the database; for any other status the method returns without calling the
            // listener.
            if (equipmentSelected.getCurrentReport(reportType, reportId).getStatus() == SurveyReport.STATUS_OFFLINE_SUBMITTED) {
                Logger.logKeyValue(LOG_TAG_QUALITY_MANAGER, "Report is offline submitted. Read it from DB.");
                InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipmentSelected, listener, reportType, reportId, context);
            }
        }
    }

    /**
     * Returns true only when every checked question in all sections except the last holds its
     * default answer, as judged by Question.isAnswerDefault. Example: with three sections the
     * questions of the first two are checked; with one section or none the list is empty and the
     * result is false.
     */
    public static boolean areAllQuestionsMarkedAsAcceptable(Questionnaire questionnaire) {
        boolean areAllAcceptable = true;
        //Retrieve the answers from all the sections but the last one...
        List<QuestionnaireSection> questionnaireSections = questionnaire.getSections();
        List<Question> questionList = new ArrayList<>();
        List<Question> questions;
        // size() - 1 leaves out the last section; for an empty list it is -1 and the loop does not
        // run.
        for (int i = 0; i < (questionnaireSections.size() - 1); i++) {
            QuestionnaireSection section = questionnaireSections.get(i);
            questions = section.getQuestions();
            if (questions != null) {
                questionList.addAll(questions);
            }
        }
        //Check if they are all marked as acceptable...
        if (AppUtils.hasElements(questionList)) {
            int questionType;
            for (Question questionItem : questionList) {
                // Question types 5, 6 and 7 are not checked
                questionType = questionItem.getType();
                if ((questionType == 5) ||
                        (questionType == 6) ||
                        (questionType == 7)) {
                    continue;
                }
                if (!Question.isAnswerDefault(questionItem)) {
                    areAllAcceptable = false;
                    // The first non-default answer decides the result, so the scan stops there.
                    break;
                }
            }
        } else {
            areAllAcceptable = false;
        }
        return areAllAcceptable;
    }

    /**
     * Updates the report's contact name and then its phone, in that order. A failed name update is
     * reported as a failure and the phone is not updated; a failed phone update is still reported
     * as success with true.
     */
    public static void updateReportContactInformation(final Context context, final String name, final String phone, final String reportId, final OnInitialQualityManagerListener<Boolean> listener) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final ProviderFacade.ResultCallback<Boolean> updatePhoneCallback = new ProviderFacade.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Logger.logMessage("Updated Report - name: "+name+" and phone: "+phone);
                if (listener != null) {
                    listener.onOperationPerformed(true);
                }
            }

            @Override
            public void onFailed() {
                Logger.logMessage("Error updating phone in the Report. It's okay, probably the user didn't type some information");
                if (listener != null) {
                    listener.onOperationPerformed(true);
                }
            }
        };

        final ProviderFacade.ResultCallback<Boolean> updateNameCallback = new ProviderFacade.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                contentProviderService.updateReportContactPhone(context, phone, reportId, updatePhoneCallback);
            }

            @Override
            public void onFailed() {
                Logger.logMessage("Error updating name value in Report. No Report found with id: " + reportId);
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };

        contentProviderService.updateReportContactName(context, name, reportId, updateNameCallback);
    }

    /**
     * Stores whether to ask for the emailed PDF; the listener gets true whether the update
     * succeeds or fails, and its failure method is not called here.
     */
    public static void updateReportAskEmailPdf(final Context context, final boolean ask, final String reportId, final OnInitialQualityManagerListener<Boolean> listener) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final ProviderFacade.ResultCallback<Boolean> updateAskEmailCallback = new ProviderFacade.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Logger.logMessage("Updated Report - ask email: "+ask);
                if (listener != null) {
                    listener.onOperationPerformed(true);
                }
            }

            @Override
            public void onFailed() {
                Logger.logMessage("Error updating ask pdf report in Report. It's okay, probably the user didn't type some information");
                if (listener != null) {
                    listener.onOperationPerformed(true);
                }
            }
        };
        contentProviderService.updateReportAskEmailPdf(context, ask, reportId, updateAskEmailCallback);
    }

    /**
     * Returns a new mutable list on each call, containing only STATUS_NEW.
     */
    public static List<Integer> getNotificationReportStatus() {
        final List<Integer> reportStatus = new ArrayList<>();
        reportStatus.add(SurveyReport.STATUS_NEW);
        return reportStatus;
    }

    /**
     * Returns a new mutable list on each call, containing only the maintenance report type.
     */
    public static List<String> getNotificationReportTypes() {
        final List<String> reportTypes = new ArrayList<>();
        reportTypes.add(SurveyReport.REPORT_TYPE_MAINTENANCE);
        return reportTypes;
    }

    /**
     * Callback used by the asynchronous operations in this class: onOperationPerformed carries the
     * result, while onOperationFailed carries no detail, so callers learn only that a step failed.
     */
    public interface OnInitialQualityManagerListener<T> {
        void onOperationPerformed(T data);

        void onOperationFailed();
    }

    /**
     * Expands equipment into one entry per matching report: each report whose type matches
     * ignoring case and whose active/archived status equals the argument yields an entry from
     * createEquipmentWithReport, so an equipment with two matching reports appears twice. A null
     * or empty input returns null rather than an empty list, and null equipment is skipped.
     */
    public static List<Equipment> getEquipmentListDistinctByReport(final List<Equipment> equipmentList, final String reportType, final int activeArchivedStatus) {
        List<Equipment> equipments = null;
        if (AppUtils.hasElements(equipmentList)) {
            equipments = new ArrayList<>();
            for (final Equipment equipment : equipmentList) {
                if (equipment != null && AppUtils.hasElements(equipment.getReports())) {
                    for (final SurveyReport report : equipment.getReports()) {
                        if (report.getReportType().equalsIgnoreCase(reportType) && report.getActiveArchivedStatus() == activeArchivedStatus) {
                            equipments.add(Equipment.createEquipmentWithReport(equipment, report));
                        }
                    }
                }
            }
        }
        return equipments;
    }

    /**
     * Decides whether a report's questionnaire may be opened. Maintenance reports always may;
     * otherwise the equipment's reports are walked in stored order, and the result is true if the
     * requested report is reached before any mandatory report that is not archived. Example: with
     * [M1 mandatory and not archived, R2], asking for R2 gives false and asking for M1 gives true.
     * A report missing from the list gives false.
     */
    public static Boolean canShowQuestionnaire(final Equipment equipment, final SurveyReport surveyReport) {
        Boolean canShow = false;
        // Null arguments or an equipment without reports give false, even for a maintenance
        // report, because this check comes first.
        if (equipment != null && surveyReport != null && AppUtils.hasElements(equipment.getReports())) {
            canShow = surveyReport.getReportType().equalsIgnoreCase(SurveyReport.REPORT_TYPE_MAINTENANCE);
            if (canShow) {
                return true;
            } else {
                final List<SurveyReport> reports = equipment.getReports();
                final String reportId = surveyReport.getReportID();

                for (final SurveyReport report : reports) {
                    if (report.getReportID().equalsIgnoreCase(reportId)) {
                        return true;
                    } else if (report.getMandatory() && !report.isArchived()) {
                        return false;
                    }
                }
            }
        }
        return canShow;
    }

    /**
     * Opens the questionnaire for one report: it loads the equipment owning the report, takes the
     * first equipment returned, loads the template for the report and hands it to the
     * NavigationView with the report's read-only flag, type and ID. If no equipment is found or
     * the template load fails, nothing is shown and no error is raised.
     */
    public static void showQuestionnaireFromReport(final Context context, final SurveyReport report, final NavigationView bridge) {
        final List<SurveyReport> surveyReports = new ArrayList<>();
        surveyReports.add(report);

        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final ProviderFacade.SuccessCallback<List<Equipment>> successCallback = new ProviderFacade.SuccessCallback<List<Equipment>>() {
            @Override
            public void onSuccess(List<Equipment> equipments) {
                if (AppUtils.hasElements(equipments)) {
                    // Only one report was passed to the load, so the first equipment returned is
                    // used for it.
                    final Equipment equipment = equipments.get(0);
                    final OnInitialQualityManagerListener<Questionnaire> callback = new OnInitialQualityManagerListener<Questionnaire>() {
                        @Override
                        public void onOperationPerformed(Questionnaire questionnaire) {
                            bridge.showQuestionnaireFragment(questionnaire, equipment, report.getReadOnly(), report.getReportType(), report.getReportID());
                        }

                        @Override
                        public void onOperationFailed() {
                        }
                    };
                    InitialQualitySynchronizer.loadQuestionnaireTemplateFromDB(equipment, callback, report.getReportType(), report.getReportID(), context);
                }
            }
        };
        contentProviderService.loadReportEquipment(context, surveyReports, successCallback);
    }
}
