/*
 * Runs DeleteReportsByEquipment through the content resolver for either one Equipment or a list,
 * and reports the row count to an IntCallback. The single-item method wraps its argument in a new
 * list and delegates. Both paths therefore share the same emptiness check and the same command.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteReportsByEquipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstraction of delete and sync actions for Equipment operations.
 */
public class EquipmentOps {

    private static EquipmentOps instance;

    private EquipmentOps() {
    }

    public static synchronized EquipmentOps getInstance() {
        if (instance == null) {
            instance = new EquipmentOps();
        }
        return instance;
    }

    public void deleteEquipment(Context context, Equipment equipment, final ProviderFacade.IntCallback callback) {
        // A fresh list is built on each call and holds exactly this one element, even when it is
        // null.
        List<Equipment> equipments = new ArrayList<>();
        equipments.add(equipment);
        deleteEquipmentList(context, equipments, callback);
    }

    public void deleteEquipmentList(Context context, List<Equipment> equipments, final ProviderFacade.IntCallback callback) {
        // When AppUtils.hasElements rejects the list, no command is created and the callback
        // receives 0. The callback is called without a null guard in both branches.
        if (AppUtils.hasElements(equipments)) {
            new DeleteReportsByEquipment(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, equipments, null).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }
}
