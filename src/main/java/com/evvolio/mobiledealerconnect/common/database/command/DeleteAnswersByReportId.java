/*
 * Deletes all answers that belong to one report id when onComplete is invoked. The rows are
 * matched on the reportIdDb column and deleted by a DeleteQueryHandler, which passes the count to
 * the optional callback. Unlike most of the sibling commands it holds no next step and passes null
 * to the handler, so it ends a chain.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class DeleteAnswersByReportId implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final String reportId;

    public DeleteAnswersByReportId(ContentResolver resolver, DeleteResultCallback callback, String reportId) {
        this.resolver = resolver;
        this.callback = callback;
        this.reportId = reportId;
    }

    @Override
    public void onComplete() {
        // An empty report id skips the delete and reports -1, and nothing further is triggered.
        if (AppUtils.isNotEmpty(reportId)) {
            // For report r1 the selection is Answer.reportIdDb="r1", with the value inlined in
            // double quotes.
            String selection = "Answer.reportIdDb=\"" + reportId + "\"";

            new DeleteQueryHandler(resolver, DealerProviderContract.AnswerTable.CONTENT_URI, selection, null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int numberDeleted) {
                            if (callback != null) {
                                callback.onDeleted(numberDeleted);
                            }
                        }
                    }, null).onComplete();
        }
        else {
            if(callback != null) {
                callback.onDeleted(-1);
            }
        }
    }
}
