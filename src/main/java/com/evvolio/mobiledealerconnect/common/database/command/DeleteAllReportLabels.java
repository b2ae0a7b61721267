/*
 * Removes every row of the report label table when its onComplete is invoked, so it can sit as one
 * link in a chain of CompletionListener steps. The delete is handed to a DeleteQueryHandler that
 * has no selection. Its listener passes the deleted count to the optional callback, and the
 * handler also receives the next step, onComplete.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class DeleteAllReportLabels implements CompletionListener {

    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener onComplete;

    public DeleteAllReportLabels(ContentResolver resolver, DeleteResultCallback callback, CompletionListener onComplete) {
        this.resolver = resolver;
        this.callback = callback;
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete() {
        // A null selection and null arguments select the whole table, and the handler is started
        // at once by calling its own onComplete.
        new DeleteQueryHandler(resolver, DealerProviderContract.ReportLabelTable.CONTENT_URI, null, null,
                new DeleteQueryHandler.DeleteListener() {
                    @Override
                    public void onDeleted(int numberDeleted) {
                        if(callback != null) {
                            callback.onDeleted(numberDeleted);
                        }
                    }
                }, onComplete).onComplete();
    }
}
