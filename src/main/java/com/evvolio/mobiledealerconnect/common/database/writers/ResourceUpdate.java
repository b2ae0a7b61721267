/*
 * Writes one Resource into the provider's resource table by filling the four hooks that
 * ProviderUpdate declares: the table URI, the column values, a WHERE clause and its argument. The
 * row is picked by resource ID, and that same ID is also written as a column value, so the key
 * stays the same across the write. Values are read from the entity handed to the constructor,
 * whose nested description object must be present.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class ResourceUpdate extends ProviderUpdate<Resource> {

    /**
     * Passes the resolver, the Resource to write and both listeners straight to ProviderUpdate;
     * this class keeps no state of its own.
     */
    public ResourceUpdate(ContentResolver contentResolver, Resource resourceUpdater, UpdateListener<Resource> listener,
                          CompletionListener completionListener){
        super(contentResolver, resourceUpdater, listener, completionListener);
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.ResourceTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        // Each column key is given in table-qualified form and passed through
        // DealerProviderContract.unwrap before it is used as a ContentValues key.
        ContentValues values = new ContentValues();
        // Both description columns read through getDescription(), so a Resource without a
        // description object throws NullPointerException here, before any value is stored.
        values.put(DealerProviderContract.unwrap("Resource.descriptionText"),
                entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("Resource.descriptionTextType"),
                entity.getDescription().getType());
        values.put(DealerProviderContract.unwrap("Resource.expiredDate"),
                entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Resource.image"),
                entity.getImage());
        values.put(DealerProviderContract.unwrap("Resource.imageSize"),
                entity.getImageSize());
        values.put(DealerProviderContract.unwrap("Resource.localPath"),
                entity.getLocalPath());
        values.put(DealerProviderContract.unwrap("Resource.mimeType"),
                entity.getMimeType());
        values.put(DealerProviderContract.unwrap("Resource.modifiedDate"),
                entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Resource.name"),
                entity.getName());
        values.put(DealerProviderContract.unwrap("Resource.publishedDate"),
                entity.getPublishedOn());
        // The remoteURL column is filled from getPath(), not from a URL-named getter.
        values.put(DealerProviderContract.unwrap("Resource.remoteURL"),
                entity.getPath());
        values.put(DealerProviderContract.unwrap("Resource.resourceID"),
                entity.getId());
        values.put(DealerProviderContract.unwrap("Resource.secure"),
                entity.getSecure());
        values.put(DealerProviderContract.unwrap("Resource.size"),
                entity.getSize());
        values.put(DealerProviderContract.unwrap("Resource.storedLocally"),
                entity.isStoredLocally());
        values.put(DealerProviderContract.unwrap("Resource.summary"),
                entity.getSummary());
        values.put(DealerProviderContract.unwrap("Resource.thumbnail"),
                entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Resource.thumbnailSize"),
                entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Resource.title"),
                entity.getTitle());
        values.put(DealerProviderContract.unwrap("Resource.type"),
                entity.getType());
        return values;
    }

    @Override
    protected String buildSelection() {
        // There is exactly one placeholder, and buildSelectionArgs must supply exactly one
        // matching value, so adding a condition here means adding an argument there.
        String selection = "Resource.resourceID" + "=?";
        return CursorUtils.removePrefix("Resource", selection);
    }

    @Override
    protected String[] buildSelectionArgs() {
        // For a resource whose ID is "r-17" this yields {"r-17"}, which is bound to the single ?
        // in buildSelection.
        return new String[] {entity.getId()};
    }
}
