/*
 * Sends Firebase Analytics events that record whether a survey report was submitted. Both public
 * methods fill a Bundle with the same equipment and report parameters, including an image count
 * from getImagesNumber. They then set the user id, dealer name and brand user properties, and
 * finally log either REPORT_SUBMITTED or REPORT_NOT_SUBMITTED. The failure event also carries the
 * error text and whether the attempt was the final submit.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

class AnalyticsHelper {
    /**
     * These strings are the parameter, user property and event names as they appear in Firebase;
     * renaming a value splits the reported data under a new name.
     */
    private final static String USER_ID = "USER_ID";
    private final static String SN = "SN";
    private final static String PRODUCT_LINE = "PRODUCT_FAMILY";
    private final static String DEALER_NAME = "DEALER_NAME";
    private final static String BRAND = "BRAND";
    private final static String ERROR = "ERROR";
    private final static String REPORT_TYPE = "REPORT_TYPE";
    private final static String IMAGES_N = "IMAGES_NUMBER";
    private final static String REPORT_SUBMITTED = "REPORT_SUBMITTED";
    private final static String REPORT_NOT_SUBMITTED = "REPORT_NOT_SUBMITTED";
    private final static String IS_FINAL_SUBMIT = "IS_FINAL_SUBMIT";
    private final static String BACKGROUND_SUBMITTED = "IS_BACKGROUND_SUBMITTED";

    /**
     * Logs the success event; the caller must pass non-null equipment, report, profile and
     * sections, because every one of them is dereferenced.
     */
    static void reportSubmitted(Context context, Profile profile, Equipment equipment, SurveyReport report,
                                List<QuestionnaireSection> sections, boolean isBackgroundSubmitted) {
        Bundle bundle = new Bundle();
        bundle.putString(SN, equipment.getSerialNumber());
        bundle.putString(PRODUCT_LINE, equipment.getProductLine());
        bundle.putString(REPORT_TYPE, report.getReportType());
        bundle.putBoolean(BACKGROUND_SUBMITTED, isBackgroundSubmitted);
        bundle.putInt(IMAGES_N, getImagesNumber(sections));

        // User properties are set before logEvent so that this event, and later ones, are
        // attributed to the current user, dealer and brand.
        FirebaseAnalytics.getInstance(context).setUserProperty(USER_ID, profile.getUserId());
        FirebaseAnalytics.getInstance(context).setUserProperty(DEALER_NAME, profile.getDealerName());
        FirebaseAnalytics.getInstance(context).setUserProperty(BRAND, profile.getDealerBrand());
        FirebaseAnalytics.getInstance(context).logEvent(REPORT_SUBMITTED, bundle);
    }

    /**
     * Logs the failure event with the same parameters as reportSubmitted, plus the error message
     * and the isFinalSubmit flag.
     */
    static void reportNotSubmitted(Context context, Profile profile, Equipment equipment, SurveyReport report,
                                   List<QuestionnaireSection> sections, String error, boolean isBackgroundSubmitted, boolean isFinalSubmit) {
        Bundle bundle = new Bundle();
        bundle.putString(SN, equipment.getSerialNumber());
        bundle.putString(PRODUCT_LINE, equipment.getProductLine());
        bundle.putString(REPORT_TYPE, report.getReportType());
        bundle.putBoolean(BACKGROUND_SUBMITTED, isBackgroundSubmitted);
        bundle.putInt(IMAGES_N, getImagesNumber(sections));
        bundle.putBoolean(IS_FINAL_SUBMIT, isFinalSubmit);
        bundle.putString(ERROR, error);

        FirebaseAnalytics.getInstance(context).setUserProperty(USER_ID, profile.getUserId());
        FirebaseAnalytics.getInstance(context).setUserProperty(DEALER_NAME, profile.getDealerName());
        FirebaseAnalytics.getInstance(context).setUserProperty(BRAND, profile.getDealerBrand());
        FirebaseAnalytics.getInstance(context).logEvent(REPORT_NOT_SUBMITTED, bundle);
    }

    /**
     * Counts every image attached to answers in all sections. Top-level questions and one level of
     * their sub-questions are included; sub-questions of sub-questions are not visited. For
     * example, two questions with 2 images each plus one sub-question with 1 image give 5.
     */
    private static int getImagesNumber(List<QuestionnaireSection> sections) {
        // The questions are first flattened into one list, so the image pass below can treat
        // questions and sub-questions alike.
        List<Question> listQuestions = new ArrayList<>();
        for (QuestionnaireSection section : sections) {
            for (Question question : section.getQuestions()) {
                listQuestions.add(question);
                if (AppUtils.hasElements(question.getSubQuestions())) {
                    listQuestions.addAll(question.getSubQuestions());
                }
            }
        }

        List<CommentImage> listImages = new ArrayList<>();
        for (Question listQuestion : listQuestions) {
            // Null questions and questions without an answer add nothing to the count instead of
            // failing.
            if (listQuestion != null) {
                Answer answer = listQuestion.getAnswer();
                if (answer != null) {
                    List<CommentImage> list = answer.getImages();
                    if (AppUtils.hasElements(list)) {
                        listImages.addAll(list);
                    }
                }
            }
        }
        return listImages.size();
    }
}
