/*
 * Deletes the link rows belonging to one user profile by matching the profile id against the link
 * table's userProfile column. The delete runs through a DeleteQueryHandler whose onComplete is
 * called immediately, and the deleted-row count is forwarded to the listener. No next command is
 * held; null is passed to the handler, so this command ends any chain it is part of.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.link;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.LinkTable;

/**
 * CompletionListener to wipe content links from db for provided user profile
 */
public class DeleteLinksByProfileCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final String profileId;

    public DeleteLinksByProfileCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                                final String profileId) {
        this.resolver = resolver;
        this.listener = listener;
        this.profileId = profileId;
    }

    @Override
    public void onComplete() {
        // A null profile id skips the delete, and the listener, if set, then gets -1 instead of a
        // row count.
        if (profileId != null) {
            String selection = "Link.userProfile=?";
            String[] selectionArgs = new String[]{profileId};
            new DeleteQueryHandler(resolver, LinkTable.CONTENT_URI,
                    selection, selectionArgs, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(final int rowsDeleted) {
                    if (listener != null) {
                        listener.onDeleted(rowsDeleted);
                    }
                }
            }, null).onComplete();
        } else if (listener != null) {
            listener.onDeleted(-1);
        }
    }
}
