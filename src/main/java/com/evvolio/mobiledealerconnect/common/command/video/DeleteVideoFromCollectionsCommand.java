/*
 * Removes collection-to-video link rows for one video when onComplete is called. Given
 * collections, it deletes only the links to those collections, using one placeholder per
 * collection. Given none, it deletes every link of the video. Both paths run through
 * DeleteQueryHandler, which also receives next, and the row count goes to the optional callback.
 */
package com.evvolio.mobiledealerconnect.common.command.video;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class DeleteVideoFromCollectionsCommand implements CompletionListener {

    private final ContentResolver resolver;

    private final DeleteResultCallback callback;

    private final CompletionListener next;

    private final Video video;

    private final List<Collection> collections;

    public DeleteVideoFromCollectionsCommand(ContentResolver resolver, DeleteResultCallback callback, Video video, List<Collection> collections, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
        this.video = video;
        this.collections = collections;
    }

    @Override
    public void onComplete() {
        // AppUtils.hasElements decides whether to narrow the delete. The else branch widens it to
        // all of the video's links.
        if (AppUtils.hasElements(collections)) {
            String selection = "";
            int collectionsSize = collections.size();
            // First argument is the video id, followed by one id per collection
            String[] selectionArgs = new String[collectionsSize + 1];
            selectionArgs[0] = video.getId();

            for (int i = 0; i < collectionsSize; i++) {
                // Builds the IN list. For three collections, selection becomes ?,?,? and
                // selectionArgs becomes the video id followed by the three collection ids, four
                // values in all.
                selection += "?";
                // The comma is skipped after the last placeholder, so the list does not end with
                // one.
                if (i < collectionsSize - 1) {
                    selection += ",";
                }
                selectionArgs[i + 1] = collections.get(i).getId();
            }

            // Placeholder order must match selectionArgs: the video placeholder comes first,
            // matching slot 0.
            selection = "CollectionToVideo.videos=?  AND CollectionToVideo.collections IN (" + selection + ")";

            new DeleteQueryHandler(resolver, DealerProviderContract.CollectionToVideoTable.CONTENT_URI, selection,
                    selectionArgs, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(int rows) {
                    if (callback != null) {
                        callback.onDeleted(rows);
                    }
                }
            }, next).onComplete();
        } else {
            deleteAllCollectionsForVideo();
        }
    }

    private void deleteAllCollectionsForVideo() {
        // A single placeholder is bound to the video id, so the id is passed as an argument and
        // not written into the selection text.
        final String selection = "CollectionToVideo.videos=?";
        final String[] selectionArgs = new String[1];
        selectionArgs[0] = video.getId();

        new DeleteQueryHandler(resolver, DealerProviderContract.CollectionToVideoTable.CONTENT_URI, selection,
                selectionArgs, new DeleteQueryHandler.DeleteListener() {
            @Override
            public void onDeleted(int rows) {
                if (callback != null) {
                    callback.onDeleted(rows);
                }
            }
        }, next).onComplete();
    }
}
