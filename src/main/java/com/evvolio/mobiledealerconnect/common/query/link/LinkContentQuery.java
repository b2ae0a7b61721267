/*
 * Loads the Link rows whose content column matches one Content's id and delivers them as a list to
 * an AsyncOperation callback. The class is itself a CompletionListener, so calling its onComplete
 * starts the work, and it can run as the next step of a chain. It builds a parameterised selection
 * and hands it to an AsyncQuery along with the link table URI, the columns, an onSuccess handler
 * and the supplied completionListener, then starts that query. Each Link built from the cursor
 * gets the same Content object attached. With no Content or no id, the callback gets an empty list
 * and no query is made.
 */
package com.evvolio.mobiledealerconnect.common.query.link;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.LinkedList;
import java.util.List;

/**
 * Query that loads a list of Links for a Content
 *
 * @see CompletionListener
 */
public class LinkContentQuery implements CompletionListener {

    private final ContentResolver contentResolver;
    /**
     * Receives the loaded links; when null, the list is still built but goes nowhere.
     */
    private final AsyncOperation<List<Link>> listener;
    private final Content content;
    /**
     * Handed to the AsyncQuery rather than called here, so AsyncQuery decides when it fires.
     */
    private final CompletionListener completionListener;

    /**
     * Public constructor
     *
     * @param contentResolver Content resolver
     * @param listener        callback function
     * @param content         Content
     * @param completionListener the CompletionListener to fire when its time
     */
    public LinkContentQuery(ContentResolver contentResolver, AsyncOperation<List<Link>> listener, Content content,
                            CompletionListener completionListener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.content = content;
        this.completionListener = completionListener;
    }

    /**
     * @see CompletionListener
     */
    @Override
    public void onComplete() {

        // Created before the guard so both the early exit and the cursor handler deliver a list,
        // never null.
        final List<Link> links = new LinkedList<>();

        // With no id there is nothing to match, so the listener gets the empty list and no
        // AsyncQuery is created.
        if (content == null || content.getId() == null) {
            if (listener != null) {
                listener.readCommandPerformed(links);
            }
            return;
        }

        String selection = "Link.content=?";
        // The id is bound through the ? placeholder rather than pasted into the SQL; an id of 42
        // gives the args {"42"}.
        String[] selectionArgs = {String.valueOf(content.getId())};

        AsyncQuery query = new AsyncQuery(contentResolver, DealerProviderContract.LinkTable.CONTENT_URI,
                DealerProviderContract.LinkTable.COLUMNS, selection, selectionArgs, new AsyncQuery.AsyncQueryListener() {

            /**
             * @see com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery.AsyncQueryListener
             */
            @Override
            public void onSuccess(Cursor cursor) {
                // A fresh cursor sits before its first row, so this visits each row once, and a
                // cursor with no rows leaves the list empty.
                while (cursor.moveToNext()) {
                    Link link = new Link(cursor);
                    // Attaches the caller's Content object, so every returned Link shares that one
                    // instance.
                    link.setContent(content);
                    links.add(link);
                }
                // Closed before the callback, so the listener only ever sees the built Link
                // objects.
                cursor.close();

                if (listener != null) {
                    listener.readCommandPerformed(links);
                }
            }
        }, completionListener);

        // Starts the query; results reach the listener through onSuccess, not as a return value of
        // this method.
        query.onComplete();

    }
}
