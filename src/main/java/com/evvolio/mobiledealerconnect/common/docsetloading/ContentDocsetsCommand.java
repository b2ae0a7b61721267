/*
 * Loads the Docsets whose content column matches a Content's id, links each Docset and the Content
 * to each other, and hands the list to an optional callback. As a CompletionListener it starts on
 * onComplete, usually as one link of a chain, and passes both the query and the next listener to
 * AsyncQuery, whose onSuccess receives the rows.
 */
package com.evvolio.mobiledealerconnect.common.docsetloading;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

public class ContentDocsetsCommand implements CompletionListener {

    //the resolver to query and the output destination
    private final ContentResolver resolver;
    private final AsyncOperation<List<Docset>> callback;

    //the Content object for which we are loading the Docsets
    private final Content content;

    //the command to run after we finish
    private final CompletionListener next;

    public ContentDocsetsCommand(final ContentResolver resolver, final AsyncOperation<List<Docset>> callback, final Content content, final CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.content = content;
        this.next = next;
    }

    @Override
    public void onComplete() {
        final List<Docset> docsets = new LinkedList<Docset>();
        // Without a Content or its id there is nothing to match, so the callback gets an empty
        // list and no query is made.
        if(this.content == null || this.content.getId() == null) {
            if(this.callback != null) {
                callback.readCommandPerformed(docsets);
            }
        } else {
            // sqlEscapeString quotes the id and doubles any single quotes inside it, so an id of
            // 42 gives DocSet.content='42'.
            final String select = "DocSet.content=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.content.getId()));

            new AsyncQuery(this.resolver, DealerProviderContract.DocSetTable.CONTENT_URI, DealerProviderContract.DocSetTable.COLUMNS, select, null, new AsyncQuery.AsyncQueryListener() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // Each row becomes one Docset; an empty cursor leaves the list empty.
                    while(cursor.moveToNext()) {
                        final Docset docset = new Docset(cursor);
                        docset.setContent(content);
                        docsets.add(docset);
                    }

                    cursor.close();

                    // The Content and the callback receive the same list object.
                    content.setDocsets(docsets);

                    if(callback != null) {                  //pass the docsets to the callback...
                        callback.readCommandPerformed(docsets);
                    }
                }
            }, next).onComplete();
        }
    }
}
