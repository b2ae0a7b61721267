/*
 * Runs DeleteAllReportLabels through the content resolver and hands its deleted row count to an
 * IntCallback. The class is a stateless lazy singleton.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteAllReportLabels;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class ReportLabelOps {
    private static ReportLabelOps instance;

    private ReportLabelOps() {
    }

    public static synchronized ReportLabelOps getInstance() {
        if (instance == null) {
            instance = new ReportLabelOps();
        }
        return instance;
    }

    public void deleteAllReportLabels(Context context, final ProviderFacade.IntCallback callback) {
        // The command takes no key at all, only the resolver, the adapter and null. The callback
        // must be non-null.
        new DeleteAllReportLabels(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, null).onComplete();
    }
}
