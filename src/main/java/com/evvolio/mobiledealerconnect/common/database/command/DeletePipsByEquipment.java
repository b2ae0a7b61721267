/*
 * Deletes the pip rows linked to any id in a list of equipment ids when onComplete runs. An OR
 * selection over the equipment column is built and handed to a DeleteQueryHandler, which passes
 * the count to the callback. The command keeps no next step and passes null to the handler, so
 * nothing follows it in a chain.
 */
package com.evvolio.mobiledealerconnect.common.database.command;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeletePipsByEquipment implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback callback;
    private final List<String> equipmentIds;

    public DeletePipsByEquipment(ContentResolver resolver, DeleteResultCallback callback, List<String> equipmentIds) {
        this.resolver = resolver;
        this.callback = callback;
        this.equipmentIds = equipmentIds;
    }

    @Override
    public void onComplete() {
        // With no equipment ids nothing is deleted and the callback receives -1.
        if (AppUtils.hasElements(equipmentIds)) {
            String selection = "";

            // Ids e1, e2 and e3 give Pip.equipment="e1" OR Pip.equipment="e2" OR
            // Pip.equipment="e3". The separator is left off after the last id.
            for (int i = 0; i < equipmentIds.size(); i++) {
                selection += "Pip.equipment=\"" + equipmentIds.get(i) + "\"";

                if (i < equipmentIds.size() - 1) {
                    selection += " OR ";
                }
            }

            new DeleteQueryHandler(resolver, DealerProviderContract.PipTable.CONTENT_URI, selection, null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int numberDeleted) {
                            if (callback != null) {
                                callback.onDeleted(numberDeleted);
                            }
                        }
                    }, null).onComplete();
        }
        else {
            if(callback != null) {
                callback.onDeleted(-1);
            }
        }
    }
}
