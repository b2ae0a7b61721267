/*
 * Writes the full set of a content item's fields back to its row in the content table, matched by
 * content id. ProviderUpdate's constructor calls buildSelection, buildSelectionArgs, buildValues
 * and buildUri in that order and keeps their results. The row is therefore rewritten with the
 * entity's state as it was when this object was built, not when onComplete later fires. Flags such
 * as changed, favorite, downloadVideo and storedLocally are written alongside metadata, sizes and
 * image references.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class ContentUpdate extends ProviderUpdate<Content> {

    public ContentUpdate(ContentResolver resolver, Content entity, UpdateListener<Content> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        // The key column is contentID, while the value bound to ? comes from entity.getId(); the
        // same pair is written again in buildValues.
        return CursorUtils.removePrefix("Content", "Content.contentID" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.ContentTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Content.changed"), entity.isChanged());
        values.put(DealerProviderContract.unwrap("Content.contentID"), entity.getId());
        values.put(DealerProviderContract.unwrap("Content.coverImage"), entity.getCoverImage());
        values.put(DealerProviderContract.unwrap("Content.coverImageSize"), entity.getCoverImageSize());
        // The description object must be non-null. Its text and its type go into two separate
        // columns, and a null description throws inside the constructor.
        values.put(DealerProviderContract.unwrap("Content.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("Content.descriptionTextType"), entity.getDescription().getType());
        values.put(DealerProviderContract.unwrap("Content.downloadVideo"), entity.isDownloadVideo());
        values.put(DealerProviderContract.unwrap("Content.expiredDate"), entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Content.favorite"), entity.isFavorite());
        values.put(DealerProviderContract.unwrap("Content.image"), entity.getImage());
        values.put(DealerProviderContract.unwrap("Content.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.unwrap("Content.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Content.name"), entity.getName());
        values.put(DealerProviderContract.unwrap("Content.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.unwrap("Content.storedLocally"), entity.isStoredLocally());
        values.put(DealerProviderContract.unwrap("Content.summary"), entity.getSummary());
        values.put(DealerProviderContract.unwrap("Content.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Content.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Content.title"), entity.getTitle());
        // The service and special columns store the values as the getters give them, with no
        // lookup of the related rows.
        values.put(DealerProviderContract.unwrap("Content.content_service"), entity.getContentService());
        values.put(DealerProviderContract.unwrap("Content.special"), entity.getSpecialId());
        return values;
    }
}
