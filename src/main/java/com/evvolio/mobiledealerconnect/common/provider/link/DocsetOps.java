/*
 * Passes a list of Docset objects to DocSetSyncCommand through the content resolver and reports
 * that command's deleted row count to the caller's IntCallback. The class is a stateless lazy
 * singleton. Its one method builds the command, calls onComplete, and forwards the count from
 * onDeleted.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.docset.DocSetSyncCommand;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Docset operations.
 */
public class DocsetOps {

    private static DocsetOps instance;

    private DocsetOps() {
    }

    public static synchronized DocsetOps getInstance() {
        if (instance == null) {
            instance = new DocsetOps();
        }
        return instance;
    }

    public void saveDocsets(Context context, final List<Docset> docsets, final ProviderFacade.IntCallback callback) {
        // The list and a trailing null go to the command as given. The callback has no null guard
        // here.
        new DocSetSyncCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, docsets, null).onComplete();
    }
}
