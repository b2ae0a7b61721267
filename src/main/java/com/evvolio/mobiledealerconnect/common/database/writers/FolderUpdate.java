/*
 * Writes a folder's flags, dates, names, thumbnail and special id back to its row, matched by
 * folder id. It also links the folder to its menu item and parent folder when those are set. The
 * builders run once in the ProviderUpdate constructor, so the values reflect the folder at that
 * moment.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class FolderUpdate extends ProviderUpdate<Folder> {

    public FolderUpdate(ContentResolver resolver, Folder entity, UpdateListener<Folder> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        return CursorUtils.removePrefix("Folder", "Folder.folderID" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.FolderTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Folder.changed"), entity.isChanged());
        // The description must be non-null; otherwise getDescription().getDescription() throws
        // inside the constructor.
        values.put(DealerProviderContract.unwrap("Folder.descriptionText"), entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("Folder.expiredDate"), entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Folder.favorite"), entity.isFavorite());
        values.put(DealerProviderContract.unwrap("Folder.folderID"), entity.getId());
        values.put(DealerProviderContract.unwrap("Folder.modifiedDate"), entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Folder.name"), entity.getName());
        values.put(DealerProviderContract.unwrap("Folder.publishedDate"), entity.getPublishedOn());
        values.put(DealerProviderContract.unwrap("Folder.thumbnail"), entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Folder.thumbnailSize"), entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Folder.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("Folder.special"), entity.getSpecialId());
        // A null menu item leaves the menuItem key out of the values, so the update keeps whatever
        // link the row already has instead of clearing it.
        if (entity.getMenuItem() != null) {
            values.put(DealerProviderContract.unwrap("Folder.menuItem"), entity.getMenuItem().getId());
        }

        // The same holds for the parent. A folder with no parent never writes parentFolder, so an
        // old parent link in the row is left as it was; only the parent's id is stored.
        if (entity.getParentFolder() != null) {
            values.put(DealerProviderContract.unwrap("Folder.parentFolder"), entity.getParentFolder().getId());
        }

        return values;
    }
}
