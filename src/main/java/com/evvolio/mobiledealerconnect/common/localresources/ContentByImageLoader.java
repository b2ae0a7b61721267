/*
 * Loads the Content rows linked to one image and passes them as a list to an AsyncOperation
 * callback within a CompletionListener chain. onComplete builds a selection on the ContentToImage
 * images column and runs it through AsyncQuery against the content-to-image join URI. Rows are
 * read with the content table's columns into Content objects. Without an image or image id, the
 * callback gets an empty list.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentByImageLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<Content>> callback;
    private final Image image;
    private final CompletionListener next;

    public ContentByImageLoader(
            ContentResolver resolver,
            AsyncOperation<List<Content>> callback,
            Image image,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.image = image;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // The list is created per call and captured by the listener, so separate calls never share
        // results.
        final List<Content> contents = new LinkedList<>();
        // A missing image or image id returns an empty list without querying, and next is
        // invoked directly.
        if (image != null && image.getId() != null) {
            // The id is turned into text and quoted, so an id of 9 gives
            // ContentToImage.images='9'.
            String imageId =
                    "ContentToImage.images=" +
                    DatabaseUtils.sqlEscapeString(String.valueOf(image.getId()));
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.ContentsToImagesJoin.CONTENT_URI,
                            DealerProviderContract.ContentTable.COLUMNS,
                            imageId,
                            null,
                            new AsyncQuery.AsyncQueryListener() {

                                @Override
                                public void onSuccess(Cursor cursor) {
                                    // Each row becomes one Content, appended in cursor order. The
                                    // cursor is closed before the callback runs, so the list is
                                    // complete when it is delivered.
                                    while (cursor.moveToNext()) {
                                        Content content = new Content(cursor);
                                        contents.add(content);
                                    }
                                    cursor.close();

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
