/*
 * Deletes the reports that reference any item in a list of equipment, then deletes those equipment
 * rows, matching both on vehicle numbers. Unlike most sibling commands it calls the
 * ContentResolver directly, so both deletes finish before the next step runs. The callback
 * receives the equipment row count, or -1 for an empty list, and the next step is invoked at the
 * end in either case.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteReportsByEquipment implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final CompletionListener onComplete;
    private final List<Equipment> equipment;

    public DeleteReportsByEquipment(ContentResolver resolver, DeleteResultCallback callback, List<Equipment> equipment, CompletionListener onComplete) {
        this.resolver = resolver;
        this.callback = callback;
        this.onComplete = onComplete;
        this.equipment = equipment;
    }

    @Override
    public void onComplete() {
        if (AppUtils.hasElements(equipment)) {
            String selectionEquipment = "";
            String selectionReport = "";
            // There is one argument per equipment item. The same array serves both selections,
            // because each has exactly one placeholder per item.
            String[] selectionArgs = new String[equipment.size()];

            for(int i = 0; i < equipment.size(); i++) {
                selectionArgs[i] = equipment.get(i).getVehicleNumber();
            }

            // Two items give Equipment.vehicleNumber=? OR Equipment.vehicleNumber=?, with the
            // arguments bound in list order.
            for(int i = 0; i < equipment.size(); i++) {
                selectionEquipment += "Equipment.vehicleNumber=?";

                if(i < equipment.size() - 1) {
                    selectionEquipment += " OR ";
                }
            }

            for(int i = 0; i < equipment.size(); i++) {
                selectionReport += "Report.equipment=?";

                if(i < equipment.size() - 1) {
                    selectionReport += " OR ";
                }
            }

            // Reports of the equipment go first, then the equipment itself
            resolver.delete(DealerProviderContract.ReportTable.CONTENT_URI, selectionReport, selectionArgs);
            // Only this count reaches the callback; the number of report rows removed just above
            // is discarded.
            int numberDeleted = resolver.delete(DealerProviderContract.EquipmentTable.CONTENT_URI, selectionEquipment, selectionArgs);

            callback.onDeleted(numberDeleted);
        }
        else {
            if(callback != null) {
                callback.onDeleted(-1);
            }
        }

        // This runs after either branch, so the chain continues whether or not anything was
        // deleted.
        if(onComplete != null) {
            onComplete.onComplete();
        }
    }
}
