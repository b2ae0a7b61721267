/*
 * Runs survey report queries: equipment and offline report lists, grouped counts, a plain count
 * and a filtered report list. The first two methods wrap the callback in an AsyncOperation that
 * casts the delivered Object to a list. The other three hand the caller's callback straight to the
 * query, so the query decides how results reach it. Every method ends by calling onComplete on the
 * query it built.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.survey.reports.query.EquipmentReportQuery;
import com.evvolio.mobiledealerconnect.common.survey.reports.query.OfflineReportQuery;
import com.evvolio.mobiledealerconnect.common.survey.reports.query.ReportCountQuery;
import com.evvolio.mobiledealerconnect.common.survey.reports.query.ReportGroupedCountQuery;
import com.evvolio.mobiledealerconnect.common.survey.reports.query.ReportListQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SurveyReportProvider extends SequentialLoader<SurveyReport> {

    private static SurveyReportProvider instance;

    private SurveyReportProvider() {
    }

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized SurveyReportProvider getInstance() {
        if (instance == null) {
            instance = new SurveyReportProvider();
        }

        return instance;
    }

    /**
     * key and canBeShown go to EquipmentReportQuery as given. The cast expects a List of
     * SurveyReport and does not check its element type.
     */
    public void loadEquipmentReports(final Context context, final String key, final ProviderFacade.SuccessCallback<List<SurveyReport>> callback, boolean canBeShown) {
        EquipmentReportQuery query = new EquipmentReportQuery(context, new AsyncOperation() {

            @Override
            public void readCommandPerformed(Object item) {
                handleResult((List<SurveyReport>) item);
            }

            private void handleResult(List<SurveyReport> surveyReports) {
                callback.onSuccess(surveyReports);
            }
        }, key, canBeShown);

        query.onComplete();
    }

    /**
     * Takes no filter arguments; the result is forwarded without a null check on the callback.
     */
    public void loadOfflineReports(final Context context, final ProviderFacade.SuccessCallback<List<SurveyReport>> callback) {
        OfflineReportQuery query = new OfflineReportQuery(context, new AsyncOperation() {

            @Override
            public void readCommandPerformed(Object item) {
                handleResult((List<SurveyReport>) item);
            }

            private void handleResult(List<SurveyReport> surveyReports) {
                callback.onSuccess(surveyReports);
            }
        });

        query.onComplete();
    }

    /**
     * sync_statuses and report_types are passed to the query unchanged; this method neither reads
     * nor copies them.
     */
    public void loadGroupedCounts(final Context context, final ProviderFacade.SuccessCallback<List<SurveyReportGroupedCount>> callback, List<Integer> sync_statuses, List<String> report_types) {

        ReportGroupedCountQuery query = new ReportGroupedCountQuery(context, callback, sync_statuses, report_types);

        query.onComplete();
    }

    /**
     * The argument order differs from its siblings: here the callback comes last, while
     * loadGroupedCounts and loadReports take it second.
     */
    public void countReports(final Context context, List<Integer> sync_statuses, ProviderFacade.SuccessCallback<Integer> callback) {

        ReportCountQuery query = new ReportCountQuery(context, callback, sync_statuses);

        query.onComplete();
    }

    /**
     * Same arguments as loadGroupedCounts, but the query delivers a List of SurveyReport instead
     * of grouped counts.
     */
    public void loadReports(final Context context, final ProviderFacade.SuccessCallback<List<SurveyReport>> callback, List<Integer> sync_statuses, List<String> report_types) {

        ReportListQuery query = new ReportListQuery(context, callback, sync_statuses, report_types);

        query.onComplete();
    }

    @Override
    protected void loadItem(Context context, SurveyReport item, final ProviderFacade.SuccessCallback<SurveyReport> callback) {
    }
}
