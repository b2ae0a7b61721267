/*
 * Loads every Content row linked to one folder and passes the list to an AsyncOperation callback
 * as a step in a CompletionListener chain. onComplete builds a selection on the ContentToFolder
 * join column and logs it. It then runs the selection through AsyncQuery against the
 * content-to-folder join URI with the content table's columns. The result listener converts each
 * row into a Content. Whenever a callback is set, it receives a non-null list, which is empty when
 * there is no folder id or no matching rows.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class ContentByFolderLoader implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<Content>> callback;
    private final Folder folder;
    private final CompletionListener next;

    public ContentByFolderLoader(
            ContentResolver resolver,
            AsyncOperation<List<Content>> callback,
            Folder folder,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.folder = folder;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // A new list is created on each call and captured by the anonymous listener, which fills
        // it when the query result arrives.
        final List<Content> contents = new LinkedList<>();
        // A missing folder or folder id skips the query and returns an empty list, and next is
        // then invoked directly.
        if (folder != null && folder.getId() != null) {
            // String.valueOf turns the id into text before escaping, so an id of 42 gives
            // ContentToFolder.folders='42'.
            String folderId =
                    "ContentToFolder.folders=" +
                    DatabaseUtils.sqlEscapeString(String.valueOf(folder.getId()));
            Logger.logMessage("Query: " +
                              folderId);
            // The content table's columns are requested from the join URI so that each row matches
            // what the Content(Cursor) constructor reads.
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.ContentsToFoldersJoin.CONTENT_URI,
                            DealerProviderContract.ContentTable.COLUMNS,
                            folderId,
                            null,
                            new AsyncQuery.AsyncQueryListener() {

                                @Override
                                public void onSuccess(Cursor cursor) {
                                    // A null cursor is skipped, and the still-empty list is
                                    // delivered.
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            Content content = new Content(cursor);
                                            contents.add(content);
                                        }
                                        cursor.close();
                                    }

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
