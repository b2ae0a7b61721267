/*
 * Loads the collections a single video belongs to, through the provider's collections-to-videos
 * join URI, and delivers them to an AsyncOperation. onComplete builds an escaped filter on the
 * video id and starts an AsyncQuery immediately. Its listener turns each row into a Collection,
 * stores the list on the video and then calls back, with next passed along to the AsyncQuery.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class VideoCollectionsQuery implements CompletionListener {

    private final AsyncOperation<List<Collection>> callback;
    private final Video video;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public VideoCollectionsQuery(ContentResolver resolver, AsyncOperation<List<Collection>> callback, Video video,
                                 CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.video = video;
        this.next = next;
    }

    @Override
    public void onComplete() {

        final LinkedList<Collection> collections = new LinkedList<>();

        // A null video or a video without an id gets an empty list and no query is started.
        if (video == null || video.getId() == null) {
            if (callback != null) {
                callback.readCommandPerformed(collections);
            }
            return;
        }

        // A video id of 6 gives CollectionToVideo.videos='6'. The projection is the collection
        // table's columns so each joined row reads as a Collection.
        String selection = "CollectionToVideo.videos=" + DatabaseUtils.sqlEscapeString(String.valueOf(video.getId()));
        new AsyncQuery(this.resolver,
                DealerProviderContract.CollectionsToVideosJoin.CONTENT_URI,
                DealerProviderContract.CollectionTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        while (cursor.moveToNext()) {
                            Collection collection = new Collection(cursor);
                            collections.add(collection);
                        }

                        cursor.close();

                        // The list stored on the video is the same instance passed to the
                        // callback.
                        video.setCollections(collections);

                        if (callback != null) {
                            callback.readCommandPerformed(collections);
                        }
                    }
                }, next).onComplete();
    }
}
