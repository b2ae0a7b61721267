/*
 * Collects the folders attached to a content item as one step in a chain of completion listeners.
 * With a usable content id it queries the folders-to-contents join URI through AsyncQuery. The
 * listener fills a list and hands it to the callback, and nextCommand is passed to AsyncQuery so
 * the chain continues from there. Otherwise it reports an empty list immediately and then runs
 * nextCommand itself.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

/**
 * This command will retrieve the list of {@link Folder} objects belonging to the given {@link
 * Content}.
 *
 */
public class FoldersOfContentLoader implements CompletionListener {
    private final Content content;
    private final ContentResolver resolver;
    private final AsyncOperation<List<Folder>> callback;
    private final CompletionListener nextCommand;

    public FoldersOfContentLoader(ContentResolver resolver, AsyncOperation<List<Folder>> callback,
                                  Content content, CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.content = content;
        this.nextCommand = next;
    }

    @Override
    public void onComplete() {
        // The same list object is passed to the callback on both paths, so the callback never
        // receives null.
        final LinkedList<Folder> folders = new LinkedList<>();
        if (content != null && content.getId() != null) {
            String selection = "ContentToFolder.contents=?";
            // Folder columns are projected from the join so each row can be turned into a Folder.
            AsyncQuery query = new AsyncQuery(resolver,
                    DealerProviderContract.FoldersToContentsJoin.CONTENT_URI,
                    DealerProviderContract.FolderTable.COLUMNS,
                    selection, new String[]{String.valueOf(content.getId())},
                    new AsyncQuery.AsyncQueryListener() {
                        @Override
                        public void onSuccess(Cursor cursor) {
                            while (cursor.moveToNext()) {
                                Folder folder = new Folder(cursor);
                                folders.add(folder);
                            }
                            cursor.close();

                            if(callback!=null){
                                callback.readCommandPerformed(folders);
                            }
                        }
                    },
                    nextCommand);
            query.onComplete();
        }else {
            if(callback!=null){
                callback.readCommandPerformed(folders);
            }
            // Here nextCommand runs after the callback, keeping the chain moving when there is
            // nothing to query.
            if (nextCommand != null) {
                nextCommand.onComplete();
            }
        }
    }
}
