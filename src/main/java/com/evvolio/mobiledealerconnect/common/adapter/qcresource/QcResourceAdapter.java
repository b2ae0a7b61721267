/*
 * Lists the name column of the QC resource table, one row per cursor record, each with an image
 * button. A single list-wide mode, flipped by toggleChecked, sets the button icon of every row and
 * decides whether tapping it deletes that row's name. A delete runs through DeleteQueryHandler,
 * and its callback reloads the table through AsyncQuery and swaps the new cursor into the adapter.
 */
package com.evvolio.mobiledealerconnect.common.adapter.qcresource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

public class QcResourceAdapter extends ResourceCursorAdapter {

    /**
     * Icon shared by all rows; bindView applies it, so changing it and notifying rebinds every row
     * with the new icon.
     */
    private int checkIconResource = AppResources.DrawableRes.bt_check_off;
    private boolean checked = false;
    private Context context;

    public QcResourceAdapter(Context context, Cursor c) {
        // The false flag turns off automatic requery, so the list is refreshed only when loadItems
        // replaces the cursor.
        super(context, AppResources.Layout.item_qc_resource, c, false);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must carry a name column, as the projection in loadItems does.
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        TextView idTextView = (TextView) view.findViewById(AppResources.Id.item_qc_resource_name);
        idTextView.setText(name);
        ImageView button = (ImageView) view.findViewById(AppResources.Id.item_qc_resource_image);
        button.setImageResource(checkIconResource);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at tap time, so a row bound before a toggle still acts on the
                // current mode; outside delete mode a tap does nothing.
                if (checked) {
                    deleteItem(name);
                }
            }
        });
    }

    private void loadItems() {
        ContentResolver resolver = context.getContentResolver();
        // the rowid is exposed as _id, which the cursor adapter requires
        AsyncQuery asyncQuery = new AsyncQuery(resolver, DealerProviderContract.QCResourceTable.CONTENT_URI,
                new String[] { "rowid _id", "name" },
                new AsyncQuery.AsyncQueryListener() {

                    @Override
                    public void onSuccess(Cursor cursor) {
                        // changeCursor closes the cursor it replaces.
                        changeCursor(cursor);
                    }
                }, null);
        asyncQuery.onComplete();
    }

    /**
     * The name is bound as a selection argument, and every row with an equal name is removed, so
     * duplicate names are deleted together.
     */
    private void deleteItem(String name) {
        ContentResolver resolver = context.getContentResolver();
        DeleteQueryHandler deleteQueryHandler =
                new DeleteQueryHandler(resolver, DealerProviderContract.QCResourceTable.CONTENT_URI,
                        "name=?", new String[] { name },
                        new DeleteQueryHandler.DeleteListener() {
                            @Override
                            public void onDeleted(int result) {
                                Logger.logMessage("DELETE ENTRY RESULT = " + result);
                                loadItems();
                            }
                        }, null);
        deleteQueryHandler.onComplete();
    }

    public void toggleChecked() {
        setChecked(!checked);
    }

    private void setChecked(boolean checked) {
        if (checked) {
            checkIconResource = AppResources.DrawableRes.bt_close_retrieve;
        } else {
            checkIconResource = AppResources.DrawableRes.bt_check_off;
        }
        // The icon field is already set when the notify is issued, and clicks read checked only
        // when tapped, so setting the flag afterwards still takes effect.
        notifyDataSetChanged();
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }
}
