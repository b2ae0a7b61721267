/*
 * Matches Video.videoID against each listed video's id, joins the terms with OR, and runs the
 * delete through DeleteQueryHandler, which also receives next. The deleted row count goes to the
 * optional callback. The selection is built the same way as in the collection-link delete by
 * videos.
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
 * Deletes the video records whose ids are in the given list of videos.
 */
public class SyncVideosCommand implements CompletionListener {

    private final ContentResolver resolver;

    private final DeleteResultCallback callback;

    private final CompletionListener next;

    private final List<Video> videos;

    public SyncVideosCommand(ContentResolver resolver, DeleteResultCallback callback, List<Video> videos, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.next = next;
        this.videos = videos;
    }

    @Override
    public void onComplete() {
        // A null list is caught before size is read, so it goes to the else branch.
        if (videos != null && videos.size() > 0) {
            String videosSelection = "\"";
            // Each term is Video.videoID= followed by the quoted id, and videosSelection closes
            // the quote.
            String videosParam = "Video.videoID=\"";
            String syncVideoSelection = "";

            for (int i = 0; i < videos.size(); i++) {
                String id = videos.get(i).getId();
                // Quotes in the id are doubled so the value cannot close the quoted token
                String escapedId = id != null ? id.replace("\"", "\"\"") : null;
                // With ids 7 and 9, the selection becomes Video.videoID="7" OR Video.videoID="9".
                // A single video gives one term with no OR.
                syncVideoSelection = syncVideoSelection + videosParam +
                        escapedId + videosSelection;

                // The check against size - 1 keeps OR off the end of the last term.
                if (i < videos.size() - 1) {
                    syncVideoSelection = syncVideoSelection + " OR ";
                }
            }
            Logger.logMessage("SYNC VIDEO SELECTION = " + syncVideoSelection);

            // No selection arguments are passed, since the ids are written into the selection
            // text.
            new DeleteQueryHandler(resolver, DealerProviderContract.VideoTable.CONTENT_URI, syncVideoSelection,
                    null, new DeleteQueryHandler.DeleteListener() {
                @Override
                public void onDeleted(int rows) {
                    if (callback != null) {
                        callback.onDeleted(rows);
                    }
                }
            }, next).onComplete();

        } else {
            // An empty or null list deletes nothing; -1 tells the callback no query ran, and next
            // is then invoked to continue the chain.
            if (callback != null) {
                callback.onDeleted(-1);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
