/*
 * Resolves the Special attached to a video by reading its full row from the special table, then
 * reports it to an AsyncOperation callback within a CompletionListener chain. onComplete starts an
 * AsyncQuery when the video carries a special id, handing the delegate to that query. When the id
 * is missing, it reports null and calls the delegate itself so the chain is not cut off.
 */
package com.evvolio.mobiledealerconnect.common.load.special;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class VideoSpecialLoader implements CompletionListener {

    private final AsyncOperation<Special> callback;
    private final ContentResolver resolver;
    private final Video video;
    private final CompletionListener delegate;

    public VideoSpecialLoader(ContentResolver resolver, AsyncOperation<Special> callback, Video video, CompletionListener delegate) {
        this.resolver = resolver;
        this.callback = callback;
        this.video = video;
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        Special result = null;
        // The query needs the video, its special and that special's id to be non-null.
        if (video != null && video.getSpecial() != null && video.getSpecial().getSpecialID() != null) {
            String selection = "Special.specialID=?";
            String[] selectionArgs = {String.valueOf(video.getSpecial().getSpecialID())};
            AsyncQuery query =
                    new AsyncQuery(resolver, DealerProviderContract.SpecialTable.CONTENT_URI, DealerProviderContract.SpecialTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {

                            Special result = null;
                            // If more than one row matches, the last row read is reported; if none
                            // match, the callback receives null.
                            while (cursor.moveToNext()) {
                                result = new Special(cursor);
                            }
                            // The video itself is not updated with the loaded special; only the
                            // callback sees it.
                            cursor.close();
                            if (callback != null) {
                                callback.readCommandPerformed(result);
                            }
                        }
                    }, delegate);
            // This only starts the query; the callback fires later from onSuccess.
            query.onComplete();
        } else {
            if (callback != null) {
                callback.readCommandPerformed(result);
            }
            if (delegate != null) {
                // With no AsyncQuery to pass the delegate to, the chain continues from here.
                delegate.onComplete();
            }
        }
    }
}
