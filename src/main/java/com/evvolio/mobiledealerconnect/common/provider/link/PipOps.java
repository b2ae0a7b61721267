/*
 * Runs DeletePipsByEquipment for a list of vehicle number strings through the content resolver and
 * reports the deleted row count to an IntCallback. The class is a stateless lazy singleton.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeletePipsByEquipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class PipOps {
    private static PipOps instance;

    private PipOps() {
    }

    public static synchronized PipOps getInstance() {
        if (instance == null) {
            instance = new PipOps();
        }
        return instance;
    }

    public void deletePips(Context context, List<String> vehicleNumbers, final ProviderFacade.IntCallback callback) {
        // When AppUtils.hasElements rejects the list, no command is created and the callback gets
        // 0. The callback itself is called unguarded on both paths.
        if (AppUtils.hasElements(vehicleNumbers)) {
            new DeletePipsByEquipment(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, vehicleNumbers).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }
}
