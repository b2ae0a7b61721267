/*
 * Loads the related profiles of one profile, stores them on that profile, and then reports the
 * same list if a callback was given. loadItem has an empty body, and loadRelated is not read.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.profile.RelatedProfileLoader;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class RelatedProfileProvider extends SequentialLoader<RelatedProfile> {

    private static RelatedProfileProvider instance;

    private RelatedProfileProvider() {
    }

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized RelatedProfileProvider getInstance() {
        if (instance == null) {
            instance = new RelatedProfileProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(Context context, RelatedProfile item, final ProviderFacade.SuccessCallback<RelatedProfile> callback) {
    }

    public void loadRelatedProfiles(final Context context, final Profile profile, final ProviderFacade.SuccessCallback<List<RelatedProfile>> callback, final boolean loadRelated) {
        RelatedProfileLoader loader = new RelatedProfileLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        // Unchecked cast of the delivered Object; the element type is not checked
                        // here.
                        handleResult((List<RelatedProfile>) item);
                    }

                    private void handleResult(List<RelatedProfile> relatedProfiles) {
                        // The profile is updated before the callback runs, so code in the callback
                        // sees the profile already holding the list. A null callback is allowed
                        // and leaves only this update.
                        profile.setRelatedProfiles(relatedProfiles);

                        if (callback != null) {
                            callback.onSuccess(relatedProfiles);
                        }
                    }
                },
                profile,
                null);

        loader.onComplete();
    }
}
