/*
 * Loads the sections of one profile through ProfileSectionLoader and hands the list to the
 * callback unchanged. It does not store the result on the profile, so callers set it themselves,
 * as ProfilesProvider's chain does with setSections. loadItem is empty and loadRelated is not
 * read.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.load.section.ProfileSectionLoader;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SectionProvider extends SequentialLoader<Section> {

    private static SectionProvider instance;

    private SectionProvider() {
    }

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized SectionProvider getInstance() {
        if (instance == null) {
            instance = new SectionProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(final Context context, final Section item, final ProviderFacade.SuccessCallback<Section> callback) {
    }

    public void loadSectionsForProfile(final Context context, final Profile profile, final ProviderFacade.SuccessCallback<List<Section>> callback, final boolean loadRelated) {
        ProfileSectionLoader loader = new ProfileSectionLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        // Unchecked cast; a list of another element type fails only when its
                        // elements are later used as Section.
                        handleResult((List<Section>) item);
                    }

                    private void handleResult(List<Section> results) {
                        // The callback is called without a null check, so callers must supply one.
                        callback.onSuccess(results);
                    }
                },
                profile,
                null);

        loader.onComplete();
    }
}
