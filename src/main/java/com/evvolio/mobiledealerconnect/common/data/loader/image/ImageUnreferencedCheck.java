/*
 * Decides, through two synchronous SQL queries on the profile database, whether an image would
 * still be in use after it leaves a given collection. The first query looks for the image in
 * collections other than collectionId. Only if it finds nothing does the second query look for
 * favorite content that uses the image. The image counts as unreferenced only when neither query
 * returns rows, and each cursor is closed on the path that opened it.
 */
package com.evvolio.mobiledealerconnect.common.data.loader.image;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

public class ImageUnreferencedCheck {

    private final Context context;
    private final String collectionId;
    private final String imageId;

    public ImageUnreferencedCheck(Context context, String imageId, String collectionId) {

        this.context = context;
        this.collectionId = collectionId;
        this.imageId = imageId;
    }

    /**
     * Returns false as soon as the first query has rows. For example, image "12" leaving
     * collection "3" while also in collection "5" gives false. A null cursor is treated the same
     * as an empty one, so it leads towards true.
     */
    public Boolean isUnreferenced() {

        Boolean isUnreferenced;

        // If the only collection the Image belongs to has the id collectionId , then this Image is unreferenced
        String inCollection = " SELECT Image.* " +
                " FROM Image INNER JOIN CollectionToImage" +
                " ON CollectionToImage.images=? " +
                " WHERE CollectionToImage.collections<>? ";

        // The order follows the placeholders: imageId binds to the ON clause and collectionId to
        // the WHERE clause.
        String[] inCollectionSelectionArgs = {imageId, collectionId};
        Cursor inCollectionCursor = ProfileDatabaseHelper.getInstance(context).queryLogged( inCollection, inCollectionSelectionArgs);

        if (inCollectionCursor != null && inCollectionCursor.getCount() > 0) {

            isUnreferenced = false;
            inCollectionCursor.close();
        }
        else {

            if (inCollectionCursor != null) {
                inCollectionCursor.close();
            }

            // Otherwise the Image is still referenced if it belongs to any favorite Content.
            String inFavoriteContent = " SELECT Image.* " +
                    " FROM Image INNER JOIN ContentToImage" +
                    " ON ContentToImage.images=? " +
                    " INNER JOIN Content" +
                    " ON Content.contentID=ContentToImage.contents" +
                    " WHERE Content.favorite=? ";

            // String.valueOf(true) is "true", so the favorite column is compared with that text.
            String[] inFavoritesSelectionArgs = {imageId, String.valueOf(true)};
            Cursor inFavoritesCursor =  ProfileDatabaseHelper.getInstance(context).queryLogged(inFavoriteContent, inFavoritesSelectionArgs);

            if (inFavoritesCursor != null && inFavoritesCursor.getCount() > 0) {

                // Still in Favorites, so is referenced
                isUnreferenced = false;
            }
            else {

                // Not in a Collection or in a Favorite, so unreferenced
                isUnreferenced = true;
            }
            if (inFavoritesCursor != null) {
                inFavoritesCursor.close();
            }
        }

        return isUnreferenced;
    }
}
