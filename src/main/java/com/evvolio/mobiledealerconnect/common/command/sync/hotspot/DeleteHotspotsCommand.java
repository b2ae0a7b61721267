/*
 * Removes local HotSpot rows whose ids appear in the supplied list, as one step in a chain of
 * commands. onComplete builds an OR of HotSpot.hotSpotID tests from the list. It creates a
 * DeleteQueryHandler for the HotSpot URI with a listener that forwards the deleted count to the
 * optional callback, and gives it the next command rather than calling it here. A null or empty
 * list reports -1 and calls the next command directly.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.hotspot;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class DeleteHotspotsCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final CompletionListener nextCommand;
    private final DeleteResultCallback callback;
    private final List<Hotspot> hotspots;

    public DeleteHotspotsCommand(final ContentResolver resolver, final DeleteResultCallback callback, final List<Hotspot> hotspots, final CompletionListener nextCommand){
        this.resolver = resolver;
        this.callback = callback;
        this.nextCommand = nextCommand;
        this.hotspots = hotspots;
    }

    @Override
    public void onComplete() {
        // A null or empty list sends -1 to the callback and then continues with nextCommand.
        if (hotspots != null && hotspots.size() > 0) {
            String selection = "";
            for (int i = 0; i < hotspots.size(); i++) {
                // Each id is escaped as a quoted literal; ids 8, 9 and 10 give three
                // HotSpot.hotSpotID tests joined by two ORs.
                selection += "HotSpot.hotSpotID=" + DatabaseUtils.sqlEscapeString(String.valueOf(hotspots.get(i).getId()));
                if (i < hotspots.size()- 1) {
                    selection+= " OR ";
                }
            }
            Logger.logMessage("SYNC HOTSPOT LIST DELETE SELECTION = " + selection);
            // The handler is built and its onComplete is called at once; nothing keeps a reference
            // to it.
            new DeleteQueryHandler(resolver,
                    DealerProviderContract.HotSpotTable.CONTENT_URI,
                    selection,
                    null,
                    new DeleteQueryHandler.DeleteListener() {
                        @Override
                        public void onDeleted(int count) {
                            if (callback != null) {
                                callback.onDeleted(count);
                            }
                        }
                    },
                    nextCommand).onComplete();
        }else{
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
