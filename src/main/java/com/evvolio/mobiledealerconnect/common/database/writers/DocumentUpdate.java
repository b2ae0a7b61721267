/*
 * Writes every stored field of a document back to its row in the document table, matched by
 * document id. The builders run once inside the ProviderUpdate constructor, so values such as
 * localPath, storedLocally and updated are captured then. A change to the entity after
 * construction does not reach the database. Unlike the docset writer, this one fills in no empty
 * description.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class DocumentUpdate extends ProviderUpdate<Document> {

    public DocumentUpdate(ContentResolver resolver, Document entity, UpdateListener<Document> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        return CursorUtils.removePrefix("Document", "Document.documentID" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.DocumentTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();

        // getDescription must be non-null; a null description throws while the constructor builds
        // values, before any update is started.
        values.put(DealerProviderContract.unwrap("Document.descriptionText"), entity.getDescription().getDescription());
        // The id is also written into the documentID column, the same value the selection matches,
        // so the key stays as it was.
        values.put(DealerProviderContract.unwrap("Document.documentID"), entity.getId());
        values.put(DealerProviderContract.unwrap("Document.expiredDate"), entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Document.image"), entity.getImage());
        values.put(DealerProviderContract.unwrap("Document.imageSize"), entity.getImageSize());
        values.put(DealerProviderContract.unwrap("Document.localPath"), entity.getLocalPath());
        values.put(DealerProviderContract.unwrap("Document.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Document.name"), entity.getName());
        values.put(DealerProviderContract.unwrap("Document.new"), entity.isNew());
        values.put(DealerProviderContract.unwrap("Document.publishedDate"), entity.getPublishedOn());
        // The remoteURL column receives the value of getPath. Column names do not all match getter
        // names, so check both when adding a field.
        values.put(DealerProviderContract.unwrap("Document.remoteURL"), entity.getPath());
        values.put(DealerProviderContract.unwrap("Document.secure"), entity.isSecure());
        values.put(DealerProviderContract.unwrap("Document.size"), entity.getSize());
        values.put(DealerProviderContract.unwrap("Document.storedLocally"), entity.getStoredLocally());
        values.put(DealerProviderContract.unwrap("Document.summary"), entity.getSummary());
        values.put(DealerProviderContract.unwrap("Document.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Document.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Document.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("Document.type"), entity.getType());
        values.put(DealerProviderContract.unwrap("Document.updated"), entity.getUpdated());
        // The special column holds only the special id, with no related row resolved here.
        values.put(DealerProviderContract.unwrap("Document.special"), entity.getSpecialId());

        return values;
    }
}
