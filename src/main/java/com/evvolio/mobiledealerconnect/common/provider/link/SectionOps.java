/*
 * Runs section commands through the content resolver and reports each deleted row count to an
 * IntCallback. One command takes a given list of Section objects, and the other takes no sections
 * at all. Both methods build the command with an adapter from onDeleted and call onComplete at
 * once. The singleton holds no state, so the two methods need no particular order.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.section.DeleteSectionsCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.section.SectionSyncCommand;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Section operations.
 */
public class SectionOps {

    private static SectionOps instance;

    private SectionOps() {
    }

    public static synchronized SectionOps getInstance() {
        if (instance == null) {
            instance = new SectionOps();
        }
        return instance;
    }

    public void deleteSections(Context context, final List<Section> sections, final ProviderFacade.IntCallback callback) {
        // deleteSections hands the list to SectionSyncCommand with a trailing null, and the list
        // is not checked first.
        new SectionSyncCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, sections, null).onComplete();
    }

    public void clearSections(Context context, final ProviderFacade.IntCallback callback) {
        // DeleteSectionsCommand gets only the resolver, the adapter and null, so no section
        // selection is passed in. The callback must be non-null.
        new DeleteSectionsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, null)
                .onComplete();
    }
}
