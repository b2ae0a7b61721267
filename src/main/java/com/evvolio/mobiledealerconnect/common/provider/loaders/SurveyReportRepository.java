package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.data.query.answer.AnswerCountQuery;
import com.evvolio.mobiledealerconnect.common.data.query.answer.DependentDefaultAnswersQuery;
import com.evvolio.mobiledealerconnect.common.data.query.answer.ReportAnswersQuery;
import com.evvolio.mobiledealerconnect.common.data.query.answer.SingleAnswerQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Singleton for report answers; it extends SequentialLoader only for its type, and loadAll must
 * not be used here because loadItem never calls back.
 */
public class SurveyReportRepository extends SequentialLoader<SurveyReport> {

    private static SurveyReportRepository instance;

    private SurveyReportRepository() {
    }

    public static synchronized SurveyReportRepository getInstance() {
        if (instance == null) {
            instance = new SurveyReportRepository();
        }
        return instance;
    }

    /**
     * Loads a list of answers based on a given report ID.
     *
     * @param context the main application context
     * @param reportId the ID of the report to query against
     * @param callback when the operation completes
     */
    public void loadAnswers(final Context context, final String reportId, final ProviderFacade.SuccessCallback<List<Answer>> callback) {
        ReportAnswersQuery reportAnswersQuery = new ReportAnswersQuery(new AsyncOperation<List<Answer>>() {
            @Override
            public void readCommandPerformed(List<Answer> answers) {
                handleAnswers(answers);
            }

            public void handleAnswers(final List<Answer> answers) {
                callback.onSuccess(answers);
            }
        }, reportId, context);
        reportAnswersQuery.onComplete();
    }

    /**
     * Loads a single answer from the Android database.
     *
     * @param context the main application context
     * @param questionId the ID of the question related to the answer
     * @param reportId the ID of the report related to the answer
     * @param callback when the operation completes
     * @param unused not used
     */
    public void loadAnswer(final Context context, final String questionId, final String reportId, final ProviderFacade.SuccessCallback<Answer> callback, final boolean unused) {
        SingleAnswerQuery reportAnswersQuery = new SingleAnswerQuery(new AsyncOperation<Answer>() {
            @Override
            public void readCommandPerformed(Answer answer) {
                handleAnswer(answer);
            }

            public void handleAnswer(final Answer answer) {
                callback.onSuccess(answer);
            }
        }, questionId, reportId, context);
        reportAnswersQuery.onComplete();
    }

    /**
     * Get the question IDs from the report's question set and count the answers we have stored.
     *
     * @param context the main application context
     * @param callback when the operation completes
     * @param questionIds question IDs related to this report
     * @param report report we are creating the count for
     */
    public void submitReport(final Context context, final ProviderFacade.SuccessCallback<Integer> callback, final List<String> questionIds, SurveyReport report) {
        AnswerCountQuery mAnswerCountQuery = new AnswerCountQuery(context,
                callback,
                questionIds,
                report.getReportType(),
                report.getTemplateID(),
                report.getReportID());
        mAnswerCountQuery.onComplete();
    }

    /**
     * Loads answers from the database and passes them in the callback.
     *
     * @param context the main application context
     * @param callback when the operation completes
     */
    public void loadAllAnswers(final Context context, final ProviderFacade.SuccessCallback<List<Answer>> callback) {
        DependentDefaultAnswersQuery answersQuery = new DependentDefaultAnswersQuery(context, callback);
        answersQuery.onComplete();
    }

    /**
     * Does nothing; required by SequentialLoader.
     *
     * @param context the main application context
     * @param item the item to resolve dependencies on
     * @param innerCallback when the operation completes
     */
    @Override
    protected void loadItem(final Context context, final SurveyReport item, final ProviderFacade.SuccessCallback<SurveyReport> innerCallback) {
    }
}
