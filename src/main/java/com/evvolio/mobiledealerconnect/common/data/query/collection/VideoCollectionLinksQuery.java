/*
 * Reads the links between videos and collections for a list of videos through the ContentResolver
 * and delivers them to an AsyncOperation. On onComplete it builds an OR-joined selection of
 * escaped video ids. It then starts an AsyncQuery on the collection-to-video table whose listener
 * converts each row into a CollectionToVideo, handing the next CompletionListener to that query. A
 * null or empty video list is answered at once with an empty list.
 */
package com.evvolio.mobiledealerconnect.common.data.query.collection;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class VideoCollectionLinksQuery implements CompletionListener {

    private final AsyncOperation<List<CollectionToVideo>> callback;
    private final List<Video> videos;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public VideoCollectionLinksQuery(ContentResolver resolver, AsyncOperation<List<CollectionToVideo>> callback,
                                     List<Video> videos, CompletionListener next) {

        this.resolver = resolver;
        this.callback = callback;
        this.videos = videos;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // Final so the anonymous listener can fill it, and also the empty answer for the early
        // return.
        final LinkedList<CollectionToVideo> links = new LinkedList<>();

        // Returning here creates no AsyncQuery, so next is not passed on from this path.
        if (!AppUtils.hasElements(videos)) {
            if (callback != null) {
                callback.readCommandPerformed(links);
            }
            return;
        }

        String selection = "";
        // For video ids 1 and 2 the selection is CollectionToVideo.videos='1' OR
        // CollectionToVideo.videos='2'. OR is appended only when another term follows.
        for (int i = 0; i < videos.size(); i++) {
            selection +=
                    "CollectionToVideo.videos=" +
                            DatabaseUtils.sqlEscapeString(String.valueOf(videos.get(i).getId()));
            if (i < (videos.size() - 1)) {
                selection += " OR ";
            }
        }

        new AsyncQuery(this.resolver,
                DealerProviderContract.CollectionToVideoTable.CONTENT_URI,
                DealerProviderContract.CollectionToVideoTable.COLUMNS,
                selection,
                null,
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor) {
                        // Rows are turned into links in cursor order, and the cursor is closed
                        // before the callback receives the list.
                        while (cursor.moveToNext()) {
                            CollectionToVideo link = new CollectionToVideo(cursor);
                            links.add(link);
                        }

                        cursor.close();

                        if (callback != null) {
                            callback.readCommandPerformed(links);
                        }
                    }
                },
                next).onComplete();
    }
}
