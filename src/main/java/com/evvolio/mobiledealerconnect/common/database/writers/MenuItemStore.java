/*
 * Maps one MenuItem onto the MenuItem table for a ProviderUpdate, using three columns: image,
 * menuID and title. The selection matches menuID against the entity's id, and that same id is
 * written into the menuID column. The stored row therefore keeps the key it is selected by.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class MenuItemStore extends ProviderUpdate<MenuItem> {
    public MenuItemStore(ContentResolver resolver, MenuItem item, UpdateListener<MenuItem> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        return CursorUtils.removePrefix("MenuItem", "MenuItem.menuID" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        // The one element fills the single ? in buildSelection by position.
        return new String[]{entity.getId()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.MenuItemTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("MenuItem.image"), entity.getImage());
        values.put(DealerProviderContract.unwrap("MenuItem.menuID"), entity.getId());
        values.put(DealerProviderContract.unwrap("MenuItem.title"), entity.getTitle());
        return values;
    }
}
