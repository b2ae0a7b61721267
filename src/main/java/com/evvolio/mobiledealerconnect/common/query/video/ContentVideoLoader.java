/*
 * Loads the videos linked to one content item, stores them on that item and passes them to the
 * optional callback, as a step in a CompletionListener chain. When the content has an ID,
 * onComplete queries the video-to-content join through AsyncQuery and hands next to it. Otherwise
 * onComplete reports an empty list and calls the next step itself.
 */
package com.evvolio.mobiledealerconnect.common.query.video;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentVideoLoader implements CompletionListener {
    private final AsyncOperation<List<Video>> callback;
    private final Content content;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public ContentVideoLoader(ContentResolver resolver, AsyncOperation<List<Video>> callback, Content content, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.content = content;
        this.next = next;
    }

    @Override
    public void onComplete() {

        // Created before the branch so that both paths report a list and never null; the list is
        // empty when the query is skipped.
        final LinkedList<Video> videos = new LinkedList<>();

        // A missing ID skips the query, and next is then called directly so the rest of the chain
        // still runs.
        if(content != null && content.getId() != null) {
            // Rows come from the join filtered on its contents column and projected to the video
            // table's columns, so each row builds one Video. The ID is bound as a string argument.
            String contentQuerySelection = "ContentToVideo.contents=?";
            String[] contentQueryArgs = new String[]{String.valueOf(content.getId())};
            new AsyncQuery(resolver, DealerProviderContract.VideosToContentsJoin.CONTENT_URI, DealerProviderContract.VideoTable.COLUMNS, contentQuerySelection, contentQueryArgs,
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Video video = new Video(cursor);

                                videos.add(video);
                            }
                            // The cursor is closed before the list is stored and reported, so
                            // every Video must be fully read in its constructor.
                            cursor.close();
                            content.setVideos(videos);

                            if (callback != null) {
                                callback.readCommandPerformed(videos);
                            }
                        }
                    }, next).onComplete();
        }
        else{
            if(callback != null){
                callback.readCommandPerformed(videos);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
