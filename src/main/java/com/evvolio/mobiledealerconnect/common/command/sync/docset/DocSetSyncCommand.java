/*
 * Deletes local DocSet rows whose ids appear in the given list, as one link in a chain of
 * CompletionListener commands. When onComplete runs, it joins one equality test per docset with
 * OR. It passes that selection to a DeleteQueryHandler on the DocSet content URI, along with a
 * listener that forwards the deleted count to the optional DeleteResultCallback and the next
 * command in the chain. With nothing to delete, it reports -1 and starts the next command itself.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.docset;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class DocSetSyncCommand implements CompletionListener {
    private final ContentResolver resolver;
    /**
     * May be null; it is only invoked here on the empty path, otherwise it is handed to the
     * DeleteQueryHandler.
     */
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    private final List<Docset> docsets;

    public DocSetSyncCommand(final ContentResolver resolver, final DeleteResultCallback callback, final List<Docset> docsets, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.docsets  = docsets;
    }

    @Override
    public void onComplete() {
        // Null or empty list means nothing to delete: the callback gets -1 and nextCommand is
        // invoked directly, so the chain continues.
        if(docsets != null && docsets.size() > 0) {
            String selection = "";
            for (int i = 0; i < docsets.size(); i++) {
                // Each id is quoted by sqlEscapeString, so ids 7 and 9 give DocSet.docSetID='7' OR
                // DocSet.docSetID='9'.
                selection += "DocSet.docSetID=" + DatabaseUtils.sqlEscapeString(String.valueOf(docsets.get(i).getId()));
                if (i < docsets.size()- 1) {
                    selection+= " OR ";
                }
            }
            Logger.logMessage("SYNC DOCSET SELECTION = " + selection);
            // Selection args are null because every value is already a quoted literal inside the
            // selection string.
            new DeleteQueryHandler(resolver,
                    DealerProviderContract.DocSetTable.CONTENT_URI,
                    selection,
                    null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int count) {
                            if (callback != null) {
                                callback.onDeleted(count);
                            }
                        }
                    },
                    nextCommand).onComplete();
        }else{
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
