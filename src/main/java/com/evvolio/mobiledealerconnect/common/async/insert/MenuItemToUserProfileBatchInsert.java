/*
 * Builds rows that pair a menu item ID with a user profile ID, one row per MenuItemToUserProfile
 * in list order, and points getUri at the matching table's content URI.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.MenuItemToUserProfile;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class MenuItemToUserProfileBatchInsert extends BulkInsertCommand<MenuItemToUserProfile> {

	public MenuItemToUserProfileBatchInsert(ContentResolver contentResolver, List<MenuItemToUserProfile> objs, ListCallback<MenuItemToUserProfile> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}
	
	
	@Override
	protected void buildValues() {
		// Each entry yields exactly one row; the list is not deduplicated here, so a repeated pair
		// produces two identical rows, and an empty list produces a zero-length array.
		values = new ContentValues[items.size()];
		int i = 0;
		for (MenuItemToUserProfile menuItemToUserProfile : items) {
			ContentValues value = new ContentValues();
			value.put(DealerProviderContract.unwrap("MenuItemToUserProfile.menuItem"), menuItemToUserProfile.getMenuItemID());
			value.put(DealerProviderContract.unwrap("MenuItemToUserProfile.userProfile"), menuItemToUserProfile.getUserProfileId());
			values[i++] = value;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.MenuItemToUserProfileTable.CONTENT_URI;
	}
}
