package com.evvolio.mobiledealerconnect.common.query.productorder;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderSpecLoader {

    private final Context context;
    private final String equipmentId;

    public ProductOrderSpecLoader(Context context, String equipmentId) {
        this.context = context;
        this.equipmentId = equipmentId;
    }

    /**
     * The listener, if non-null, is called on the worker thread, so UI updates need to be posted
     * back to the main thread.
     */
    public void load(final AsyncOperation<List<ProductOrderSpec>> listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ProductOrderSpec> productOrderSpecs = query();
                if (listener != null) {
                    listener.readCommandPerformed(productOrderSpecs);
                }
            }
        });
        // The thread is started and not kept, so it cannot be joined or interrupted from here.
        thread.start();
    }

    public List<ProductOrderSpec> query() {
        List<ProductOrderSpec> productOrderSpecs = null;
        // The single selection argument fills the one ? in the statement below; a null equipment
        // id leaves the value unbound.
        String selectionArgs[] = {equipmentId};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(
                "SELECT ProductOrderSpec.*  FROM ProductOrderSpec WHERE " + "ProductOrderSpec.equipment=?",
                selectionArgs);
        // Without a cursor the method keeps its null result, so callers must check for null before
        // using the list.
        if (cursor != null) {
            productOrderSpecs = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The constructor reads the current row's columns, all of which are returned by
                // the SELECT ProductOrderSpec.* above.
                ProductOrderSpec pOS = new ProductOrderSpec(cursor);
                productOrderSpecs.add(pOS);
            }
            // Closed after the last row, before the list is returned.
            cursor.close();
        }

        return productOrderSpecs;
    }
}
