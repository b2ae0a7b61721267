/*
 * Maps each Hotspot to one row for HotSpotTable.CONTENT_URI. The row holds the description, dates,
 * image and thumbnail with their sizes, order, title, x and y position, the parent image id and an
 * optional resource id. The constructor forwards its arguments to BulkInsertCommand, which takes
 * the rows from buildValues and the table from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.HotSpotTable;

import java.util.List;

public class HotspotInserter extends BulkInsertCommand<Hotspot> {

    /**
     * New 'HotspotInserter' Instance
     * @param resolver the content resolver
     * @param hotspots the list of the given Hotspot-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public HotspotInserter(ContentResolver resolver, List<Hotspot> hotspots, ListCallback<Hotspot> listCallback, CompletionListener cmp) {
        super(resolver, hotspots, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Hotspot hotspot : items) {
			ContentValues value = new ContentValues();
			
            // The description and the parent image are dereferenced without checks, so both must
            // be non-null for every hotspot.
            value.put(unwrap("HotSpot.descriptionText"), hotspot.getDescription().getDescription());
            value.put(unwrap("HotSpot.expiredDate"), hotspot.getExpires_on());
            value.put(unwrap("HotSpot.hotSpotID"), hotspot.getId());
            value.put(unwrap("HotSpot.image"), hotspot.getImage());
            value.put(unwrap("HotSpot.imageSize"), hotspot.getImageSize());
            value.put(unwrap("HotSpot.modifiedDate"), hotspot.getModifiedOn());
            // The order value goes to the column key orderr, spelled as written.
            value.put(unwrap("HotSpot.orderr"), hotspot.getOrder());
            value.put(unwrap("HotSpot.publishedDate"), hotspot.getPublishedOn());
            value.put(unwrap("HotSpot.thumbnail"), hotspot.getThumbnail());
            value.put(unwrap("HotSpot.thumbnailSize"), hotspot.getThumbnailSize());
            value.put(unwrap("HotSpot.title"), hotspot.getTitle());
            value.put(unwrap("HotSpot.x"), hotspot.getX());
            value.put(unwrap("HotSpot.y"), hotspot.getY());
            value.put(unwrap("HotSpot.parentImage"), hotspot.getParentImage().getId());
            // With no resource, putNull still adds the resource key with a null value, so every
            // row carries the same set of keys.
            if (hotspot.getResource() != null) {
                value.put(unwrap("HotSpot.resource"), hotspot.getResource().getId());
            } else {
                value.putNull(unwrap("HotSpot.resource"));
            }

			// The slot index matches the position in items, so once the loop ends every slot from
			// 0 to items.size() - 1 holds a row.
			values[i] = value;
			++i;
		}

	}

	@Override
	protected Uri getUri() {
		return HotSpotTable.CONTENT_URI;
	}

}
