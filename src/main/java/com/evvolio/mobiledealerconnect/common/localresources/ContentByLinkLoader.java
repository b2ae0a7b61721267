/*
 * Supplies ContentLoader with a selection for the Content row a link refers to, taken from the
 * content id carried by the link. ContentLoader runs the query and delivers one Content, or null.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Link;

public class ContentByLinkLoader extends ContentLoader {
    private final Link link;

    public ContentByLinkLoader(
            ContentResolver resolver,
            AsyncOperation<Content> callback,
            Link link,
            CompletionListener next) {
        super(resolver, callback, next);
        this.link = link;
    }

    @Override
    public String buildSelection() {
        String query = null;
        // A null link, content or id each gives a null selection, so ContentLoader skips the
        // query; an id of 7 becomes Content.contentID='7'.
        if (link != null && link.getContent() != null && link.getContent().getId() != null) {
            query =
                    "Content.contentID="
                            + DatabaseUtils.sqlEscapeString(
                                    String.valueOf(link.getContent().getId()));
        }

        return query;
    }
}
