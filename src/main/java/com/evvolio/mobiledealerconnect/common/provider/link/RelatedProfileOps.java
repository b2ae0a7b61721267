/*
 * Runs DeleteRelatedProfileCommand for one profile id through the content resolver and forwards
 * the deleted row count to an IntCallback. The class is a lazily created singleton that keeps no
 * other state.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.profile.DeleteRelatedProfileCommand;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class RelatedProfileOps {
    private static RelatedProfileOps instance;

    private RelatedProfileOps() {
    }

    public static synchronized RelatedProfileOps getInstance() {
        if (instance == null) {
            instance = new RelatedProfileOps();
        }
        return instance;
    }

    /**
     * The profile id is passed to the command as is, with no empty check. The count goes to the
     * callback.
     */
    public void deleteRelatedProfiles(Context context, String profileId, final ProviderFacade.IntCallback callback) {
        // The constructor takes only the resolver, the adapter and the id, with no trailing null
        // argument. The callback is invoked without a guard.
        new DeleteRelatedProfileCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, profileId).onComplete();
    }
}
