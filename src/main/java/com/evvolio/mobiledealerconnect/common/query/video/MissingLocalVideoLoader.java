/*
 * Synchronously finds videos flagged as stored locally whose local path is null or empty. It runs
 * raw SQL through the shared ProfileDatabaseHelper instance instead of the content resolver.
 */
package com.evvolio.mobiledealerconnect.common.query.video;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MissingLocalVideoLoader {
    private final Context context;
    public MissingLocalVideoLoader(Context context){
        this.context = context;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, so callers must
     * check for null. A row whose localPath is an empty string matches through LENGTH(...)=0.
     */
    public List<Video> findMissingLocalVideos(){
        List<Video> missingVideos = null;
        String contentQuerySelection = " SELECT Video.* " +
                " FROM Video " +
                "WHERE Video.storedLocally=? " +
                " AND (Video.localPath IS NULL " +
                " OR LENGTH(Video.localPath)=0)";

        String[] args = new String[1];
        // The flag is compared to the string "true", which is the text String.valueOf gives for
        // Boolean.TRUE.
        args[0] = String.valueOf(Boolean.TRUE);

        Cursor  cursor = com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper.getInstance(context).queryLogged(contentQuerySelection, args);


        if(cursor != null && cursor.getCount() > 0){
            missingVideos = new ArrayList<>();
            while(cursor.moveToNext()){
                Video video = new Video(cursor);
                missingVideos.add(video);
            }
        }

        if(cursor != null){
            cursor.close();
        }

        return missingVideos;
    }
}
