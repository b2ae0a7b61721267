/*
 * Runs link commands through the content resolver, either for a Content or for a profile id, and
 * forwards each deleted row count to a ProviderFacade.IntCallback. Both methods build the command
 * with an adapter from onDeleted and call onComplete right away. The lazily created singleton
 * shares no state between calls.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.link.DeleteLinksByProfileCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.link.LinkSyncCommand;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class LinkOps {
    private static LinkOps instance;

    private LinkOps() {
    }

    public static synchronized LinkOps getInstance() {
        if (instance == null) {
            instance = new LinkOps();
        }
        return instance;
    }

    public void deleteLinksByContent(Context context, Content content, final ProviderFacade.IntCallback callback) {
        // LinkSyncCommand receives the whole Content object rather than its id, plus a trailing
        // null. The callback is called without a null check, so it must be supplied.
        new LinkSyncCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, content, null).onComplete();
    }

    /**
     * Runs the link delete command for the given profile id. The id is passed on without any null
     * or empty check.
     */
    public void deleteLinksByProfile(Context context, String profileId, final ProviderFacade.IntCallback callback) {
        // Unlike the content variant, this constructor takes no trailing null argument.
        new DeleteLinksByProfileCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, profileId)
                .onComplete();
    }
}
