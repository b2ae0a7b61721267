/*
 * Builds one selection that joins, with OR, a quoted equality per video id against
 * CollectionToVideo.videos. It passes that selection to DeleteQueryHandler with no selection
 * arguments, together with next. The deleted row count is forwarded to the optional callback.
 */
package com.evvolio.mobiledealerconnect.common.command.video;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteQueryHandler;
import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

/**
 * Deletes the collection-to-video links of the videos in the given list.
 */
public class DeleteVideoToCollectionByVideosCommand implements CompletionListener {

    private final ContentResolver resolver;

    private final DeleteResultCallback callback;

    private final CompletionListener next;

    private final List<Video> videos;

    public DeleteVideoToCollectionByVideosCommand(ContentResolver resolver, DeleteResultCallback callback, List<Video> videos, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
        this.videos = videos;
    }

    @Override
    public void onComplete() {
        // The null check comes before size, so a null list reaches the else branch and does not
        // throw.
        if (videos != null && videos.size() > 0) {
            // videosParam opens each term with the column and an opening quote, and
            // videosSelection supplies the closing quote.
            String videosSelection = "\"";
            String videosParam = "CollectionToVideo.videos=\"";
            String syncVideoSelection = "";

            for (int i = 0; i < videos.size(); i++) {
                String id = videos.get(i).getId();
                // Quotes in the id are doubled so the value cannot close the quoted token
                String escapedId = id != null ? id.replace("\"", "\"\"") : null;
                // For ids a and b, the loop yields CollectionToVideo.videos="a" OR
                // CollectionToVideo.videos="b". An id containing a quote, such as x"y, is written
                // as x""y.
                syncVideoSelection = syncVideoSelection + videosParam +
                        escapedId + videosSelection;

                // OR is appended between terms but not after the last one, so the selection stays
                // well formed.
                if (i < videos.size() - 1) {
                    syncVideoSelection = syncVideoSelection + " OR ";
                }
            }
            // The whole selection, ids included, is logged before the delete.
            Logger.logMessage("SYNC DeleteVideoToCollectionByVideosCommand SELECTION = " + syncVideoSelection);

            // selectionArgs is null because every id is already written into the selection text.
            new DeleteQueryHandler(resolver, DealerProviderContract.CollectionToVideoTable.CONTENT_URI, syncVideoSelection,
                    null, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(int rows) {
                    if (callback != null) {
                        callback.onDeleted(rows);
                    }
                }
            }, next).onComplete();

        } else {
            // With no videos no delete runs, the callback receives -1 instead of a row count,
            // and next is called directly.
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
