/*
 * Writes a comment image's file name, MIME type, submitted state and answer link back to its row
 * in the comment images table, matched by image id. Its four builders feed ProviderUpdate, which
 * captures their results at construction and runs the update on onComplete.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class CommentImageUpdate extends ProviderUpdate<CommentImage> {

    public CommentImageUpdate(ContentResolver resolver, CommentImage entity, UpdateListener<CommentImage> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        // The table prefix here is CommentImages, plural, matching the table the URI points to;
        // the ? is filled from buildSelectionArgs.
        return CursorUtils.removePrefix("CommentImages", "CommentImages.id" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.CommentImagesTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("CommentImages.id"), entity.getId());
        // The column is named imageFileName while the value comes from getImageName. The answer
        // column stores whatever getAnswer returns, as it is.
        values.put(DealerProviderContract.unwrap("CommentImages.imageFileName"), entity.getImageName());
        values.put(DealerProviderContract.unwrap("CommentImages.mimeType"), entity.getMimeType());
        values.put(DealerProviderContract.unwrap("CommentImages.submitted"), entity.getSubmitted());
        values.put(DealerProviderContract.unwrap("CommentImages.answer"), entity.getAnswer());
        return values;
    }
}
