/*
 * Passes a list of Hotspot objects to DeleteHotspotsCommand through the content resolver and
 * forwards the deleted row count to the caller's IntCallback. The class is a lazily created
 * singleton that holds no state besides its own instance.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.hotspot.DeleteHotspotsCommand;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Hotspot operations.
 */
public class HotspotOps {

    private static HotspotOps instance;

    private HotspotOps() {
    }

    public static synchronized HotspotOps getInstance() {
        if (instance == null) {
            instance = new HotspotOps();
        }
        return instance;
    }

    public void saveHotspots(Context context, List<Hotspot> hotspots, final ProviderFacade.IntCallback callback) {
        // The hotspot list is passed without any emptiness check, with null as the final argument.
        // The callback is invoked unguarded, so it must be non-null.
        new DeleteHotspotsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, hotspots, null)
                .onComplete();
    }
}
