/*
 * Deletes section rows whose sectionID matches any section in the given list, building one
 * OR-joined selection with a placeholder per section. The selection, its arguments, the next
 * command and a callback that forwards the deleted-row count to the listener go to a
 * DeleteQueryHandler. The handler's onComplete is called at once. Unlike DeleteSectionsCommand,
 * which passes no selection at all, this only targets the listed sections.
 */
package com.evvolio.mobiledealerconnect.common.command.sync.section;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.SectionTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

/**
 * CompletionListener to wipe sections based on a list of sections from the db
 */
public class SectionSyncCommand implements CompletionListener {
    private final ContentResolver resolver;
    private final DeleteResultCallback listener;
    private final CompletionListener next;
    private final List<Section> sections;

    public SectionSyncCommand(final ContentResolver resolver,
                              final DeleteResultCallback listener,
                              final List<Section> sections,
                              final CompletionListener next) {
        this.resolver = resolver;
        this.listener = listener;
        this.next = next;
        this.sections = sections;
    }

    @Override
    public void onComplete() {
        // An empty or null list reports -1 and then calls next directly, so later commands in the
        // chain still run.
        if (sections != null && sections.size() > 0) {
            String selection = "";
            String[] selectionArgs = new String[sections.size()];
            for (int i=0; i<sections.size(); ++i) {
                selection += "Section.sectionID=?";
                // The id comes from getSectionId, matching the sectionID column. With section ids
                // 4 and 6 the selection is "Section.sectionID=? OR Section.sectionID=?" and the
                // arguments are ["4", "6"].
                selectionArgs[i] = String.valueOf(sections.get(i).getSectionId());
                // The OR goes only between terms, never after the last one.
                if (i < sections.size() - 1) {
                    selection += " OR ";
                }
            }
            // Logged text shows only placeholders, not the ids.
            Logger.logMessage("SYNC SECTION SELECTION = " + selection);
            new DeleteQueryHandler(resolver, SectionTable.CONTENT_URI, selection,
                    selectionArgs, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(final int rowsDeleted) {
                    if (listener != null) {
                        listener.onDeleted(rowsDeleted);
                    }
                }
            }, next).onComplete();
        } else {
            if (listener != null) {
                listener.onDeleted(-1);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
