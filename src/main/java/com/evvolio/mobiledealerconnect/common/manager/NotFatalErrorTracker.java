/*
 * Reports non-fatal survey and image-upload failures to Crashlytics. Each method first stamps the
 * Crashlytics session with the dealer name, the profile's user id and custom keys for serial
 * number, report type and image count. It then logs a NetworkException built either from a message
 * or from a string resource. Custom keys stay attached to later reports until overwritten, so the
 * image-upload methods, which set neither BRAND nor PRODUCT_LINE, leave any earlier values in
 * place.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.network.c.NetworkException;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class NotFatalErrorTracker {

    /**
     * Crashlytics custom key names. REPORT_TYPE and SN are public, and the rest are private to
     * this class.
     */
    public static final String REPORT_TYPE = "ReportType";
    public static final String SN = "SN";
    private static final String BRAND ="BRAND";
    private static final String PRODUCT_LINE = "PRODUCT_LINE";
    private static final String IMAGES_N = "IMAGES_NUMBER";

    /**
     * The profile, equipment and report must be non-null, because each is dereferenced before
     * logging. The logged exception takes e's cause rather than e, so when e has no cause the
     * report carries only the resource's message.
     */
    public static void surveyFailed(int stringResourceId, Exception e, Profile p, Equipment equipment, SurveyReport report, List<QuestionnaireSection> questions, Context context){
        // -- Use this just to track a non fatal exception including Dealer name and current ProfileUserId
        Crashlytics.setUserName(p.getDealerName());
        Crashlytics.setUserIdentifier(p.getUserId());
        Crashlytics.setString(BRAND, p.getDealerBrand());
        Crashlytics.setString(SN, equipment.getSerialNumber());
        Crashlytics.setString(PRODUCT_LINE, equipment.getProductLine());
        Crashlytics.setString(REPORT_TYPE, report.getReportType());
        Crashlytics.setInt(IMAGES_N, getImagesNumber(questions));

        // logException records a non-fatal report and the app keeps running. The keys above are
        // set first so that they are attached to this report.
        Crashlytics.logException(new NetworkException(context.getString(stringResourceId), e.getCause()));
    }

    /**
     * Sets the same keys as the overload above, but uses the message as given, and the logged
     * exception has no cause.
     */
    public static void surveyFailed(String message, Profile p, Equipment equipment, SurveyReport report, List<QuestionnaireSection> questions){
        // -- Use this just to track a non fatal exception including Dealer name and current ProfileUserId
        Crashlytics.setUserName(p.getDealerName());
        Crashlytics.setUserIdentifier(p.getUserId());
        Crashlytics.setString(BRAND, p.getDealerBrand());
        Crashlytics.setString(SN, equipment.getSerialNumber());
        Crashlytics.setString(PRODUCT_LINE, equipment.getProductLine());
        Crashlytics.setString(REPORT_TYPE, report.getReportType());
        Crashlytics.setInt(IMAGES_N, getImagesNumber(questions));

        Crashlytics.logException(new NetworkException(message));
    }


    /**
     * The image count and serial number come from the caller instead of being derived from the
     * survey's questions. The exception is built from e's cause, as in the first surveyFailed.
     */
    public static void postImagesFailed(int stringResourceId, Exception e, Profile p, int imagesNumber, String sn, SurveyReport report, Context context){
        // -- Use this just to track a non fatal exception including Dealer name and current ProfileUserId
        Crashlytics.setUserName(p.getDealerName());
        Crashlytics.setUserIdentifier(p.getUserId());
        Crashlytics.setString(SN, sn);
        Crashlytics.setString(REPORT_TYPE, report.getReportType());
        Crashlytics.setInt(IMAGES_N, imagesNumber);
        Crashlytics.logException(new NetworkException(context.getString(stringResourceId), e.getCause()));
    }

    /**
     * The message is used as given, and the logged exception has no cause.
     */
    public static void postImagesFailed(String message, Profile p, String sn, SurveyReport report, int imagesNumber){
        // -- Use this just to track a non fatal exception including Dealer name and current ProfileUserId
        Crashlytics.setUserName(p.getDealerName());
        Crashlytics.setUserIdentifier(p.getUserId());
        Crashlytics.setString(SN, sn);
        Crashlytics.setString(REPORT_TYPE, report.getReportType());
        Crashlytics.setInt(IMAGES_N, imagesNumber);
        Crashlytics.logException(new NetworkException(message));
    }

    /**
     * Collects the top-level questions plus one level of sub-questions; sub-questions of
     * sub-questions are not walked. A null sections list gives 0. For example, one section with a
     * question holding 2 answer images and a sub-question holding 1 gives 3.
     */
    private static int getImagesNumber(List<QuestionnaireSection> sections){
        List<Question> questions = new ArrayList<>();
        List<CommentImage> images = new ArrayList<>();
        if (sections != null){
            for (QuestionnaireSection section : sections){
                List<Question> allQuestions = section.getQuestions();
                for (Question q : allQuestions){
                    questions.add(q);
                    if (AppUtils.hasElements(q.getSubQuestions())){
                        questions.addAll(q.getSubQuestions());
                    }
                }
            }
            // Null questions and questions without an answer are skipped. Images are counted by
            // list size, so an image attached to two answers counts twice.
            for (Question question : questions){
                if (question != null){
                    Answer a = question.getAnswer();
                    if (a != null){
                        List<CommentImage> answerImages = a.getImages();
                        if (AppUtils.hasElements(answerImages)){
                            images.addAll(answerImages);
                        }
                    }
                }
            }
        }
        return images.size();
    }
}
