/*
 * Builds what a ProviderUpdate needs to write one Hotspot to the HotSpot table. It supplies a
 * selection with one placeholder on the hotspot id, the argument that fills it, the table's
 * content URI and a ContentValues row. The id is both the selection argument and the hotSpotID
 * column value, so the written row carries the key it is selected by. Related objects are reduced
 * to plain values: the description to its text, and the parent image and resource to their getId()
 * results.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class HotspotStore extends ProviderUpdate<Hotspot> {
    public HotspotStore(ContentResolver resolver, Hotspot item, UpdateListener<Hotspot> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // The qualified clause "HotSpot.hotSpotID=?" is passed through CursorUtils.removePrefix
        // with the table name. Its single ? is filled by position from the one-element array that
        // buildSelectionArgs returns.
        return CursorUtils.removePrefix("HotSpot", "HotSpot.hotSpotID" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.HotSpotTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // getDescription(), getParentImage() and getResource() are dereferenced without checks, so
        // each must be non-null or buildValues throws NullPointerException. Only the description
        // text and the two ids are stored, not the objects.
        values.put(DealerProviderContract.unwrap("HotSpot.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("HotSpot.expiredDate"), entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("HotSpot.hotSpotID"), entity.getId());
        values.put(DealerProviderContract.unwrap("HotSpot.image"), entity.getImage());
        values.put(DealerProviderContract.unwrap("HotSpot.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.unwrap("HotSpot.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("HotSpot.orderr"), entity.getOrder());
        values.put(DealerProviderContract.unwrap("HotSpot.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.unwrap("HotSpot.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("HotSpot.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("HotSpot.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("HotSpot.x"), entity.getX());
        values.put(DealerProviderContract.unwrap("HotSpot.y"), entity.getY());
        values.put(DealerProviderContract.unwrap("HotSpot.parentImage"), entity.getParentImage().getId());
        values.put(DealerProviderContract.unwrap("HotSpot.resource"), entity.getResource().getId());
        return values;
    }
}
