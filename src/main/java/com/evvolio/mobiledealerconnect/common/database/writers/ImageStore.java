package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Writes one Image row through the content provider, matching it by its image id.
 */
public class ImageStore extends ProviderUpdate<Image> {
    public ImageStore(ContentResolver resolver, Image image, UpdateListener<Image> listener, CompletionListener completion) {
        super(resolver, image, listener, completion);
    }

    @Override
    protected String buildSelection() {
        // The prefixed column goes through CursorUtils.removePrefix; the "?" is bound from
        // buildSelectionArgs.
        return CursorUtils.removePrefix("Image", "Image.imageID" + "=" + "?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        // One argument per placeholder in buildSelection, in the same order.
        return new String[] {entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.ImageTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // Throws NullPointerException when the image has no description object.
        values.put(DealerProviderContract.columnName("Image.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.columnName("Image.expiredDate"), entity.getExpires_on());
        // The key is written back as well, so the row matched in buildSelection keeps its id.
        values.put(DealerProviderContract.columnName("Image.imageID"), entity.getId());
        values.put(DealerProviderContract.columnName("Image.image"), entity.getImage());
        values.put(DealerProviderContract.columnName("Image.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.columnName("Image.localPath"), entity.getLocalPath());
        values.put(DealerProviderContract.columnName("Image.mediumThumbnail"), entity.getMediumThumbnail());
        values.put(DealerProviderContract.columnName("Image.mediumThumbnailSize"), entity.getMediumThumbnailSize());
        values.put(DealerProviderContract.columnName("Image.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.columnName("Image.name"), entity.getName());
        values.put(DealerProviderContract.columnName("Image.new"), entity.getNew());
        values.put(DealerProviderContract.columnName("Image.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.columnName("Image.storedLocally"), entity.getStoredLocally());
        values.put(DealerProviderContract.columnName("Image.summary"), entity.getSummary());
        values.put(DealerProviderContract.columnName("Image.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.columnName("Image.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.columnName("Image.title"), entity.getTitle());
        values.put(DealerProviderContract.columnName("Image.type"), entity.getType());
        // Image.updated takes the same value as Image.modifiedDate, both from getModifiedOn.
        values.put(DealerProviderContract.columnName("Image.updated"), entity.getModifiedOn());
        // Only the special's id is stored, not the object itself.
        values.put(DealerProviderContract.columnName("Image.special"), entity.getSpecialId());
        return values;
    }
}
