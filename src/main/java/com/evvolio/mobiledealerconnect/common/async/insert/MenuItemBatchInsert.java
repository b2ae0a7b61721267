/*
 * Maps each MenuItem to a ContentValues row with its image, ID and title, fills the inherited
 * values array in list order, and reports the menu item table's content URI through getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class MenuItemBatchInsert extends BulkInsertCommand<MenuItem> {

	public MenuItemBatchInsert(ContentResolver contentResolver, List<MenuItem> objs, ListCallback<MenuItem> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		int i = 0;
		for (MenuItem menuItem : items) {
			ContentValues value = new ContentValues();
			value.put(DealerProviderContract.unwrap("MenuItem.image"), menuItem.getImage());
			// The item's getId value is stored under the menuID column; no field is checked for
			// null, so null values go into the row as they are.
			value.put(DealerProviderContract.unwrap("MenuItem.menuID"), menuItem.getId());
			value.put(DealerProviderContract.unwrap("MenuItem.title"), menuItem.getTitle());
			
			values[i++] = value;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.MenuItemTable.CONTENT_URI;
	}
}
