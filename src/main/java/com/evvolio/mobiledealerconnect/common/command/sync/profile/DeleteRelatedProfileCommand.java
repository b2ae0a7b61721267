/*
 * Deletes every related-profile row whose mainProfile column equals the given profile id. The id
 * is checked with AppUtils.isNotEmpty. When it passes, a single-argument selection goes to a
 * DeleteQueryHandler, whose onComplete runs at once and whose callback forwards the deleted-row
 * count to the listener. Null is passed as the next command, so nothing is chained after this
 * delete.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.profile;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.RelatedProfileTable;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * CompletionListener to wipe all related profile entries for profile id from db
 */
public class DeleteRelatedProfileCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final String profileId;

    public DeleteRelatedProfileCommand(final ContentResolver resolver, final DeleteResultCallback listener,
                        final String profileId) {
        this.resolver = resolver;
        this.listener = listener;
        this.profileId = profileId;
    }

    @Override
    public void onComplete() {
        // When the id fails the check, no delete is issued and the listener, if present, receives
        // -1; no other command is started in either case.
        if (AppUtils.isNotEmpty(profileId)) {
            String selection = "RelatedProfile.mainProfile=?";
            String[] selectionArgs = new String[]{profileId};
            new DeleteQueryHandler(resolver, RelatedProfileTable.CONTENT_URI,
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
