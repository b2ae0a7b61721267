/*
 * Runs DeleteProductOrderSpecsByEquipment for a list of vehicle number strings through the content
 * resolver and passes the deleted row count to an IntCallback. The lazily created singleton keeps
 * no state of its own.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteProductOrderSpecsByEquipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class ProductOrderSpecOps {
    private static ProductOrderSpecOps instance;

    private ProductOrderSpecOps() {
    }

    public static synchronized ProductOrderSpecOps getInstance() {
        if (instance == null) {
            instance = new ProductOrderSpecOps();
        }
        return instance;
    }

    public void deleteProductOrderSpecs(Context context, List<String> vehicleNumbers, final ProviderFacade.IntCallback callback) {
        // When AppUtils.hasElements rejects the list, the command is skipped and the callback
        // receives 0. Otherwise the count comes from onDeleted. The callback must be non-null in
        // either case.
        if(AppUtils.hasElements(vehicleNumbers)) {
            new DeleteProductOrderSpecsByEquipment(context.getContentResolver(),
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
