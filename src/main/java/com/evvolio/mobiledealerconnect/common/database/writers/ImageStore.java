/*
 * Maps one wholegoods Image onto the Image table for a ProviderUpdate. The selection matches
 * imageID against the entity's id, and buildValues copies the entity's fields into a ContentValues
 * row, with each key produced by DealerProviderContract.unwrap from a qualified column name. The
 * same id fills both the selection argument and the imageID column. Apart from the description,
 * every value comes straight from the entity's own getters, not through a related object.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class ImageStore extends ProviderUpdate<Image> {
    public ImageStore(ContentResolver resolver, Image image, UpdateListener<Image> listener, CompletionListener completion) {
        super(resolver, image, listener, completion);
    }

    @Override
    protected String buildSelection() {
        // The clause has exactly one ? placeholder, matched by position to the single-element
        // array from buildSelectionArgs.
        return CursorUtils.removePrefix("Image", "Image.imageID" + "=" + "?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[] {entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.ImageTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // getDescription() must return a non-null object, or this line throws
        // NullPointerException. Only its text is stored.
        values.put(DealerProviderContract.unwrap("Image.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("Image.expiredDate"), entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Image.imageID"), entity.getId());
        values.put(DealerProviderContract.unwrap("Image.image"), entity.getImage());
        values.put(DealerProviderContract.unwrap("Image.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.unwrap("Image.localPath"), entity.getLocalPath());
        values.put(DealerProviderContract.unwrap("Image.mediumThumbnail"), entity.getMediumThumbnail());
        values.put(DealerProviderContract.unwrap("Image.mediumThumbnailSize"), entity.getMediumThumbnailSize());
        values.put(DealerProviderContract.unwrap("Image.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Image.name"), entity.getName());
        values.put(DealerProviderContract.unwrap("Image.new"), entity.getNew());
        values.put(DealerProviderContract.unwrap("Image.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.unwrap("Image.storedLocally"), entity.getStoredLocally());
        values.put(DealerProviderContract.unwrap("Image.summary"), entity.getSummary());
        values.put(DealerProviderContract.unwrap("Image.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Image.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Image.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("Image.type"), entity.getType());
        // The updated column is filled from getModifiedOn(), the same getter used for modifiedDate
        // above, so this write leaves both columns holding the same value.
        values.put(DealerProviderContract.unwrap("Image.updated"), entity.getModifiedOn());
        // The special column stores getSpecialId(), an id value rather than a related object.
        values.put(DealerProviderContract.unwrap("Image.special"), entity.getSpecialId());
        return values;
    }
}
