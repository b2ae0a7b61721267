/*
 * Loads the Content rows linked to one video, stores them on the video itself and passes the list
 * to an AsyncOperation callback within a CompletionListener chain. onComplete builds a selection
 * on the ContentToVideo videos column and runs it through AsyncQuery against the content-to-video
 * join URI. The result listener reads each row into a Content. Without a video or video id, the
 * query is skipped, the callback receives an empty list and next runs directly.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentByVideoLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<Content>> callback;
    private final Video video;
    private final CompletionListener next;

    public ContentByVideoLoader(
            ContentResolver resolver,
            AsyncOperation<List<Content>> callback,
            Video video,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.video = video;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // The list is created per call and captured by the listener, so it holds only the rows of
        // this query.
        final List<Content> contents = new LinkedList<>();
        if (video != null && video.getId() != null) {
            // The id is converted and quoted, so an id of 3 gives ContentToVideo.videos='3'.
            String videoId =
                    "ContentToVideo.videos="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(video.getId()));
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.ContentsToVideosJoin.CONTENT_URI,
                            DealerProviderContract.ContentTable.COLUMNS,
                            videoId,
                            null,
                            new AsyncQuery.AsyncQueryListener() {
                                @Override
                                public void onSuccess(Cursor cursor) {
                                    while (cursor.moveToNext()) {
                                        Content content = new Content(cursor);
                                        contents.add(content);
                                    }
                                    cursor.close();
                                    // The video is given the list before the callback runs. On the
                                    // skipped branch, setContents is never called and the video is
                                    // left as it was.
                                    video.setContents(contents);
                                    if (callback != null) {
                                        callback.readCommandPerformed(contents);
                                    }
                                }
                            },
                            next)
                    .onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(contents);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
