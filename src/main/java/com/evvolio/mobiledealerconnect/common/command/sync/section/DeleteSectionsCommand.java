/*
 * Deletes section rows by running a DeleteQueryHandler on the section table with no selection or
 * arguments, so the request is not narrowed to particular rows. The handler's callback forwards
 * the deleted-row count to the listener, and next is handed to the handler to continue the chain.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.section;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.SectionTable;

/**
 * CompletionListener to delete all sections from db
 */
public class DeleteSectionsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;

    public DeleteSectionsCommand(final ContentResolver resolver,
                                 final DeleteResultCallback listener, final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // Unlike the other delete commands, there is no input check and no -1 case; every call
        // issues the delete.
        new DeleteQueryHandler(resolver, SectionTable.CONTENT_URI, null,
                null, new DeleteQueryHandler.DeleteListener() {
            @Override
            public void onDeleted(final int rowsDeleted) {
                if (listener != null) {
                    listener.onDeleted(rowsDeleted);
                }
            }
        }, next).onComplete();
    }
}
