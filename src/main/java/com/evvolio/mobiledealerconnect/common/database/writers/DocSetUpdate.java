/*
 * Writes a document set's description, id, title and owning content id back to its row, matched by
 * docset id, through the ProviderUpdate builders run at construction.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Description;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class DocSetUpdate extends ProviderUpdate<Docset> {

    public DocSetUpdate(ContentResolver resolver, Docset entity, UpdateListener<Docset> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        return CursorUtils.removePrefix("DocSet", "DocSet.docSetID" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.DocSetTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // A missing description is replaced on the entity itself with an empty one. After
        // construction the caller's docset holds a Description with empty text, and the row gets
        // an empty string instead of a failure.
        if (entity.getDescription() == null) {
            Description desc = new Description();
            desc.setDescription("");
            entity.setDescription(desc);
        }
        values.put(DealerProviderContract.unwrap("DocSet.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("DocSet.docSetID"), entity.getId());
        values.put(DealerProviderContract.unwrap("DocSet.title"), entity.getTitle());
        // Only the content's id is stored, so the docset's content must be set or construction
        // throws.
        values.put(DealerProviderContract.unwrap("DocSet.content"), entity.getContent().getId());
        return values;
    }
}
