/*
 * Maps each Folder to one row for FolderTable.CONTENT_URI with its flags, description, dates,
 * names, thumbnail and special id. It also adds optional links, by id, to a menu item and a parent
 * folder. BulkInsertCommand receives the constructor's arguments, pulls the rows from buildValues
 * and gets the target URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.FolderTable;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class FolderInserter extends BulkInsertCommand<Folder>{

    /**
     * New 'FolderInserter' Instance
     * @param resolver the content resolver
     * @param folders the list of the given Folder-Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public FolderInserter(ContentResolver resolver, List<Folder> folders, ListCallback<Folder> listCallback, CompletionListener cmp) {
        super(resolver, folders, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];

		int i = 0;
		for (Folder folder : items) {
			ContentValues value = new ContentValues();

            // Null changed and favorite flags are written as false. For example, a folder whose
            // isFavorite() returns null stores favorite = false.
            value.put(unwrap("Folder.changed"), folder.isChanged() != null ? folder.isChanged() : false);
            // The description object is dereferenced without a check, so it must be non-null for
            // every folder.
            value.put(unwrap("Folder.descriptionText"), folder.getDescription().getDescription());
            value.put(unwrap("Folder.expiredDate"), folder.getExpires_on());
            value.put(unwrap("Folder.favorite"), folder.isFavorite() != null ? folder.isFavorite() : false);
            value.put(unwrap("Folder.folderID"), folder.getId());
            value.put(unwrap("Folder.modifiedDate"), folder.getModifiedOn());
            value.put(unwrap("Folder.name"), folder.getName());
            value.put(unwrap("Folder.publishedDate"), folder.getPublishedOn());
            value.put(unwrap("Folder.thumbnail"), folder.getThumbnail());
            value.put(unwrap("Folder.thumbnailSize"), folder.getThumbnailSize());
            value.put(unwrap("Folder.title"), folder.getTitle());
            value.put(unwrap("Folder.special"), folder.getSpecialId());

            // When there is no menu item or parent folder, that key is left out of the row
            // altogether rather than being put as null. The row for such a folder therefore
            // carries fewer keys.
            if (folder.getMenuItem() != null) {
                value.put(unwrap("Folder.menuItem"), folder.getMenuItem().getId());
            }
            // Logs the parent for every folder, including one with no parent, where string
            // concatenation prints null.
            Logger.logMessage("parent: " + folder.getParentFolder());
            if (folder.getParentFolder() != null) {
                value.put(unwrap("Folder.parentFolder"), folder.getParentFolder().getId());
            }

			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return FolderTable.CONTENT_URI;
	}

}
