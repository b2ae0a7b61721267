/*
 * Decides synchronously whether a video may be treated as unassigned, by running up to two raw SQL
 * queries through the shared ProfileDatabaseHelper. The first query looks for the video linked to
 * any collection other than the given one. Only if that finds nothing does the second query look
 * for the video linked to content marked as favorite.
 */
package com.evvolio.mobiledealerconnect.common.query.video;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

public class OrphanVideoCheck {
    private final Context context;
    private final String collectionId;
    private final String videoId;

    /**
     * Note the argument order: videoId comes before collectionId, which is the reverse of the
     * field order.
     */
    public OrphanVideoCheck(Context context, String videoId, String collectionId){
        this.context = context;
        this.collectionId = collectionId;
        this.videoId = videoId;

    }

    /**
     * Returns true only when both queries return no rows or null; a row from either query gives
     * false. The result is never null, despite the Boolean type.
     */
    public Boolean isUnassigned(){
        Boolean isUnassigned = false;

        String contentQuerySelection = " SELECT Video.* " +
                " FROM Video " +
                "INNER JOIN CollectionToVideo ON CollectionToVideo.videos=? " +
                " WHERE CollectionToVideo.collections<>? ";

        String[] args = new String[2];
        args[0] = videoId;
        args[1] = collectionId;

        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(contentQuerySelection, args);


        if(cursor != null && cursor.getCount() > 0){
            isUnassigned = false;
            cursor.close();
        }
        else{

            // The favorite flag is bound as the string "true", the text String.valueOf gives for
            // true.
            String[] favoriteArgs = new String[2];
            favoriteArgs[0] = videoId;
            favoriteArgs[1] = String.valueOf(true);
            //if the video is not assigned to any collections check to see if it is a favorite video.
            contentQuerySelection = " SELECT Video.* " +
            " FROM Video " +
            "INNER JOIN ContentToVideo ON ContentToVideo.videos=? " +
            " INNER JOIN Content ON Content.contentID=ContentToVideo.contents" +
            " WHERE Content.favorite=? ";

            cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(contentQuerySelection, favoriteArgs);


            if(cursor != null && cursor.getCount() > 0){
                isUnassigned = false;
            }
            else{
                isUnassigned =  true;
            }
            // A null cursor from the second query is skipped here.
            if(cursor != null){
                cursor.close();
            }
        }

        return isUnassigned;


    }
}
