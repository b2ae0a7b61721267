/*
 * Writes one Section into the section table through the ProviderUpdate hooks, matching the row by
 * section ID and storing the owning profile only as its profile ID.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class SectionUpdate extends ProviderUpdate<Section> {

    public SectionUpdate(ContentResolver contentResolver, Section sectionUpdater,
                         UpdateListener<Section> listener, CompletionListener completionListener){
        super(contentResolver, sectionUpdater, listener, completionListener);
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.SectionTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // sectionID is written as a value and is also used in the WHERE clause, so the row keeps
        // its key.
        values.put(DealerProviderContract.unwrap("Section.sectionID"),
                entity.getSectionId());
        values.put(DealerProviderContract.unwrap("Section.name"),
                entity.getName());
        values.put(DealerProviderContract.unwrap("Section.relatedApplication"),
                entity.getRelatedApplication());
        values.put(DealerProviderContract.unwrap("Section.status"),
                entity.getStatus());
        // Only the profile's ID is stored, not the profile itself; getUserProfile() must return a
        // non-null Profile, or this line throws NullPointerException.
        values.put(DealerProviderContract.unwrap("Section.userProfile"),
                entity.getUserProfile().getProfileId());
        return values;
    }

    @Override
    protected String buildSelection() {
        // The single placeholder is paired with the one value from buildSelectionArgs; changing
        // one means changing the other.
        String selection = "Section.sectionID" + "=?";
        return CursorUtils.removePrefix("Section", selection);
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[] {entity.getSectionId()};
    }
}
