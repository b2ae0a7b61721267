/*
 * Writes a collection's id, title, description and owning profile back to its row, matched by
 * collection id, through the ProviderUpdate builders that run when the object is constructed.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class CollectionUpdate extends ProviderUpdate<Collection> {

    public CollectionUpdate(ContentResolver resolver, Collection entity, UpdateListener<Collection> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        // The placeholder is bound to entity.getId() from buildSelectionArgs.
        return CursorUtils.removePrefix("Collection", "Collection.id" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.CollectionTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Collection.id"), entity.getId());
        values.put(DealerProviderContract.unwrap("Collection.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("Collection.descriptionText"), entity.getDescriptionText());
        // Only the profile's id is stored, so the collection's user profile must be set. Because
        // buildValues runs inside the constructor, a missing profile fails at new CollectionUpdate
        // rather than when the update starts.
        values.put(DealerProviderContract.unwrap("Collection.userProfile"), entity.getUserProfile().getProfileId());
        return values;
    }
}
