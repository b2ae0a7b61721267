/*
 * Singleton provider for SurveyReport entities. Bulk inserts and full single writes go through
 * InsertSurveyReportsCommand and SurveyReportStore. submitReport writes through
 * SurveyReportLiteStore instead. Three setters change one text column of a report row each,
 * sharing updateReportField: it builds a CompletionListener holding the update, and each setter
 * runs it at once. The bulk path ignores the order flag.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.insert.InsertSurveyReportsCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.SurveyReportLiteStore;
import com.evvolio.mobiledealerconnect.common.database.writers.SurveyReportStore;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SurveyReportProvider extends ListLoader<SurveyReport> {

    /**
     * Lazily created by getInstance and shared for the rest of the process.
     */
    private static SurveyReportProvider instance;

    private SurveyReportProvider() {
        // Will create singleton instance
    }

    /**
     * Declared synchronized so concurrent first calls cannot store two instances.
     */
    public static synchronized SurveyReportProvider getInstance() {
        if (instance == null) {
            instance = new SurveyReportProvider();
        }
        return instance;
    }

    @Override
    protected InsertSurveyReportsCommand createListRequest(Context context,
                                                           List<SurveyReport> list,
                                                           final ProviderFacade.FailableCallback<List<SurveyReport>> callback,
                                                           boolean order) {

        // callback is used without null checks, so loadList must receive a non-null one. The order
        // flag is not read.
        InsertSurveyReportsCommand request =
                new InsertSurveyReportsCommand(context.getContentResolver(),
                                               list,
                                               new ListCallback<SurveyReport>() {
                    @Override
                    public void onItems(List<SurveyReport> items) {
                        // Inserted reports go straight to the caller.
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onFinished() {
                        // The insert's finish signal reaches the caller as a failure.
                        callback.onFailed();
                    }
                }, null);

        return request;
    }

    @Override
    protected SurveyReportStore createItemRequest(Context context,
                                                  SurveyReport item,
                                                  final ProviderFacade.ResultCallback<SurveyReport> callback) {
        // The store's success and failure are forwarded one to one. callback must be non-null.
        return new SurveyReportStore(context.getContentResolver(),
                                     item,
                                     new UpdateListener<SurveyReport>() {
                                              @Override
                                              public void onSuccess(SurveyReport respItem) {
                                                  callback.onSuccess(respItem);
                                              }

                                              @Override
                                              public void onFailure() {
                                                  callback.onFailed();
                                              }
                                     }, null);
    }

    /**
     * Both this and setContactPhone run synchronously on the calling thread.
     */
    public void setContactName(Context context,
                               String contactName,
                               String surveyReportId,
                               ProviderFacade.ResultCallback<Boolean> callback) {
        // Builds the update for the contact name column and runs it immediately, so callback fires
        // before this method returns.
        updateReportField(context, "Report.contactName", contactName, surveyReportId, callback).onComplete();
    }

    public void setContactPhone(Context context,
                                String contactPhone,
                                String surveyReportId,
                                ProviderFacade.ResultCallback<Boolean> callback) {
        // Same pattern as setContactName, for the contact phone column.
        updateReportField(context, "Report.contactPhone", contactPhone, surveyReportId, callback).onComplete();
    }

    public void setAutoNotification(Context context,
                                    boolean autoNotify,
                                    String surveyReportId,
                                    ProviderFacade.ResultCallback<Boolean> callback) {
        // The boolean is written as text, so true becomes "true" and false becomes "false".
        updateReportField(context, "Report.autonotification", String.valueOf(autoNotify), surveyReportId, callback).onComplete();
    }


    // Writes one column of the report row; succeeds only if at least one row was updated.
    private CompletionListener updateReportField(final Context context,
                                                 final String column,
                                                 final String value,
                                                 final String surveyReportId,
                                                 final ProviderFacade.ResultCallback<Boolean> callback) {
        // The returned listener does nothing until onComplete is called, and each setter calls it
        // right away.
        return new CompletionListener() {
            @Override
            public void onComplete() {
                ContentValues values = new ContentValues();
                values.put(column, value);

                // Matches rows whose Report.id equals surveyReportId. The where array and the
                // whereArgs array must stay the same length and order.
                String[] where = {"Report.id"};
                String[] whereArgs = {surveyReportId};

                // Uses the helper from ProfileDatabaseHelper.getInstance(context), with no profile
                // argument, unlike ResourceProvider.updateLocalState. An unknown surveyReportId
                // matches no row, gives a count of 0 and reports onFailed.
                boolean result = ProfileDatabaseHelper.getInstance(context).updateRows("Report", values, where, whereArgs) > 0;

                if (result) {
                    // onSuccess only ever receives true, because this branch runs only when result
                    // is true.
                    if (callback != null) callback.onSuccess(result);
                } else {
                    if (callback != null) callback.onFailed();
                }
            }
        };
    }

    /**
     * Writes the report through SurveyReportLiteStore rather than the SurveyReportStore used by
     * storeItem, and starts it at once. callback must be non-null.
     */
    public void submitReport(Context context,
                             SurveyReport report,
                             final ProviderFacade.ResultCallback<SurveyReport> callback) {
        SurveyReportLiteStore request = new SurveyReportLiteStore(context.getContentResolver(),
                                                                  report,
                                                                  new UpdateListener<SurveyReport>() {
                                                                      @Override
                                                                      public void onSuccess(SurveyReport respItem) {
                                                                          callback.onSuccess(respItem);
                                                                      }

                                                                      @Override
                                                                      public void onFailure() {
                                                                          callback.onFailed();
                                                                      }
                                                                  }, null);

        // Starts the store immediately, the same way storeItem starts the request built by
        // createItemRequest.
        request.onComplete();
    }


    @Override
    protected void loadItem(final Context context, SurveyReport item, final ProviderFacade.FailableCallback<SurveyReport> callback) {
    }

}
