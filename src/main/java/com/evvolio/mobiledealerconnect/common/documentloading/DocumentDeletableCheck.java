package com.evvolio.mobiledealerconnect.common.documentloading;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

/**
 * Decides whether a Document may be removed from one Collection without affecting any other
 * Collection or favorite Content.
 */
public class DocumentDeletableCheck {
    private final Context context;
    private final String collectionId;
    private final String documentId;

    public DocumentDeletableCheck(final Context context, final String documentId, final String collectionId) {
        this.context = context;
        this.collectionId = collectionId;
        this.documentId = documentId;
    }

    /**
     * Determines whether or not the given document can be "deleted" from the context of the given collection.
     *
     * The result returned on this call is only good for *at the present time. After calling, the return value should be
     * cached because modifications which materially alter the state of the database may make it so that it is no longer
     * true that the Document can be deleted.
     *
     * @return True if the Document can be deleted; False otherwise.
     */
    public Boolean canDelete() {
        // The first query checks for other Collections and the second for favorite Content; any
        // row from either one makes the answer false.
        Boolean ret = false;

        // Both arguments are bound as parameters. The join condition is tied to the document ID
        // rather than to the Document row, so any Document row can match when such a link exists.
        Cursor cursor = ProfileDatabaseHelper.getInstance(this.context).queryLogged(" SELECT Document.*  FROM Document INNER JOIN DocumentToCollection ON DocumentToCollection.documents=?  WHERE DocumentToCollection.collections<>? ", new String[]{this.documentId, this.collectionId});

        if(cursor != null && cursor.getCount() > 0) {           //if we return 1 (or more) records, then we can deduce that a Document is related to a Collection which is not our Collection
            ret = false;
            cursor.close();
        } else {                                                //if 0 records, then there are no *other* Collections related to the Document; still we need to check the Favorite Content
            // This runs when the first cursor was null or empty, so a null first cursor is treated
            // as "no other collection".
            if(cursor != null) {
                cursor.close();
            }
            cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(" SELECT Document.*  FROM Document INNER JOIN DocumentToDocSet ON DocumentToDocSet.documents=?  INNER JOIN DocSet ON DocSet.docSetID=DocumentToDocSet.docSets INNER JOIN Content ON Content.contentID=DocSet.content WHERE Content.favorite=? ", new String[]{this.documentId, String.valueOf(true)});

            if(cursor != null && cursor.getCount() > 0) {       //If we get 1 (or more) records, then this Document is related to 1 (or more) Favorite Content
                ret = false;
            } else {                                            //Document relates to no other collections and no Favorite Content
                ret = true;
            }
            // This cursor can be null here, so it is closed only when present.
            if(cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }
}
