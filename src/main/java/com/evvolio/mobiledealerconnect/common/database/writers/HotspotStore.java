package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Writes one Hotspot row through the content provider, matching it by its hotspot id.
 */
public class HotspotStore extends ProviderUpdate<Hotspot> {
    public HotspotStore(ContentResolver resolver, Hotspot item, UpdateListener<Hotspot> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // The column is written with its table prefix and passed through CursorUtils.removePrefix;
        // the single "?" is bound to the first entry of buildSelectionArgs.
        return CursorUtils.removePrefix("HotSpot", "HotSpot.hotSpotID" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // Must stay a one-element array in the same order as the placeholders in buildSelection,
        // or the binding breaks.
        return new String[]{entity.getId()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.HotSpotTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // The nested getter throws NullPointerException when the hotspot has no description
        // object.
        values.put(DealerProviderContract.columnName("HotSpot.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.columnName("HotSpot.expiredDate"), entity.getExpires_on());
        // The key column is also written, so the stored row keeps the same id used to match it.
        values.put(DealerProviderContract.columnName("HotSpot.hotSpotID"), entity.getId());
        values.put(DealerProviderContract.columnName("HotSpot.image"), entity.getImage());
        values.put(DealerProviderContract.columnName("HotSpot.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.columnName("HotSpot.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.columnName("HotSpot.orderr"), entity.getOrder());
        values.put(DealerProviderContract.columnName("HotSpot.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.columnName("HotSpot.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.columnName("HotSpot.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.columnName("HotSpot.title"), entity.getTitle());
        values.put(DealerProviderContract.columnName("HotSpot.x"), entity.getX());
        values.put(DealerProviderContract.columnName("HotSpot.y"), entity.getY());
        // The parent image and resource are stored by id only, and either one being null throws
        // here.
        values.put(DealerProviderContract.columnName("HotSpot.parentImage"), entity.getParentImage().getId());
        values.put(DealerProviderContract.columnName("HotSpot.resource"), entity.getResource().getId());
        return values;
    }
}
