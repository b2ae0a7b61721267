/*
 * Loads the videos linked to one collection, stores them on that collection and passes them to the
 * optional callback, as a step in a CompletionListener chain. onComplete either queries the
 * video-to-collection join through AsyncQuery or skips the query and reports an empty list. The
 * next step is either handed to AsyncQuery or run directly.
 */
package com.evvolio.mobiledealerconnect.common.query.video;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class CollectionVideoLoader implements CompletionListener {

    private final AsyncOperation<List<Video>> callback;
    private final Collection collection;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public CollectionVideoLoader(ContentResolver resolver, AsyncOperation<List<Video>> callback, Collection collection, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.collection = collection;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // The list is created before the branch so that the skip path reports an empty list rather
        // than null. On the query path, this one list is passed both to the collection and to the
        // callback.
        final LinkedList<Video> videos = new LinkedList<>();
        // The query runs only for a non-null collection with a non-null title. Its selection binds
        // the collection's ID, turned into a string, against the join table's collections column.
        if(collection != null && collection.getTitle() != null) {
            String collectionQuerySelection = "CollectionToVideo.collections=?";
            String[] collectionQueryArgs = new String[]{String.valueOf(collection.getId())};
            new AsyncQuery(resolver, DealerProviderContract.VideosToCollectionsJoin.CONTENT_URI, DealerProviderContract.VideoTable.COLUMNS, collectionQuerySelection, collectionQueryArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Video video = new Video(cursor);

                                videos.add(video);
                            }
                            // Each Video is built from the current row before the cursor is closed
                            // here, so its constructor must copy what it needs.
                            cursor.close();
                            collection.setVideos(videos);

                            if (callback != null) {
                                callback.readCommandPerformed(videos);
                            }
                        }
                    }, next).onComplete();
        }
        else{
            // When skipped, next is run directly, so the chain continues.
            if(callback != null){
                callback.readCommandPerformed(videos);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
