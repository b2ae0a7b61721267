/*
 * Finds images flagged as stored locally whose local path is null or empty, using one synchronous
 * query on the profile database, and builds an Image from each row.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalImagesFinder {

    private final Context context;

    public LocalImagesFinder(Context context) {

        this.context = context;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, so callers must
     * check for null.
     */
    public List<Image> findImagesWithoutLocalPath() {

        ArrayList<Image> images = null;

        // Images marked as stored locally that have no local path yet
        String selection = " SELECT Image.* " +
                " FROM Image" +
                " WHERE Image.storedLocally=? " +
                " AND (Image.localPath IS NULL " +
                " OR LENGTH(Image.localPath)=0)";

        // Binds "true" as text to the storedLocally placeholder.
        String[] selectionArgs = { String.valueOf(true)};
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(selection, selectionArgs);

        // A cursor that has zero rows yields no list.
        if (cursor != null && cursor.getCount() > 0) {

            images = new ArrayList<>();
            while (cursor.moveToNext()) {

                Image image = new Image(cursor);
                images.add(image);
            }
        }

        // Closed on both paths, whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        return images;
    }
}
