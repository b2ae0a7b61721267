/*
 * Deletes the reports whose ids appear in a list of SurveyReport objects, as a step that can be
 * chained through CompletionListener. onComplete joins the report ids into one OR selection. A
 * DeleteQueryHandler runs it, passes the count to the callback and receives the next step. An
 * empty list bypasses the database, reports -1 and calls the next step itself.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteReportsById implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener onComplete;
    private final List<SurveyReport> reports;

    public DeleteReportsById(ContentResolver resolver, DeleteResultCallback callback, List<SurveyReport> reports, CompletionListener onComplete) {
        this.resolver = resolver;
        this.callback = callback;
        this.onComplete = onComplete;
        this.reports = reports;
    }

    @Override
    public void onComplete() {
        // When the list has no elements, the else branch keeps the chain moving without touching
        // the report table.
        if (AppUtils.hasElements(reports)) {
            String selection = "";

            // Report ids r1 and r2 give Report.id="r1" OR Report.id="r2", with each id wrapped in
            // double quotes.
            for(int i = 0; i < reports.size(); i++) {
                selection += "Report.id=\"" + reports.get(i).getReportID() + "\"";

                if(i < reports.size() - 1) {
                    selection += " OR ";
                }
            }

            // onComplete is passed to the handler rather than being called by this method.
            new DeleteQueryHandler(resolver, DealerProviderContract.ReportTable.CONTENT_URI, selection, null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int numberDeleted) {
                            if (callback != null) {
                                callback.onDeleted(numberDeleted);
                            }
                        }
                    }, onComplete).onComplete();
        }
        else {
            if(callback != null) {
                callback.onDeleted(-1);
            }
            if(onComplete != null) {
                onComplete.onComplete();
            }
        }
    }
}
