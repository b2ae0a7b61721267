/*
 * Loads the videos attached to one special, stores them on that special and passes them to the
 * optional callback, as a step in a CompletionListener chain. When the special has an ID,
 * onComplete queries the video table through AsyncQuery. Otherwise it reports an empty list. The
 * next step is either handed to AsyncQuery or, on the skip path, called directly.
 */
package com.evvolio.mobiledealerconnect.common.query.video;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class SpecialVideoLoader implements CompletionListener {

    private final AsyncOperation<List<Video>> callback;
    private final Special special;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public SpecialVideoLoader(ContentResolver resolver, AsyncOperation<List<Video>> callback, Special special, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.special = special;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Built before the branch so that the skip path reports an empty list rather than null.
        final LinkedList<Video> videos = new LinkedList<>();
        if(special != null && special.getSpecialID() != null) {
            // Unlike the collection and content loaders, this one uses no join table: videos are
            // matched by their own special column, with the ID bound as a string argument.
            String specialQuerySelection = "Video.special=?";
            String[] specialQueryArgs = new String[]{String.valueOf(special.getSpecialID())};
            new AsyncQuery(resolver, DealerProviderContract.VideoTable.CONTENT_URI, DealerProviderContract.VideoTable.COLUMNS, specialQuerySelection, specialQueryArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Video video = new Video(cursor);

                                videos.add(video);
                            }
                            // The cursor is closed before the list is stored and reported, so each
                            // Video must read its row in its constructor.
                            cursor.close();
                            special.setVideos(videos);

                            if (callback != null) {
                                callback.readCommandPerformed(videos);
                            }
                        }
                    }, next).onComplete();
        }
        else{
            // On this path next is called directly, so any later steps in the chain still run.
            if(callback != null){
                callback.readCommandPerformed(videos);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
