/*
 * Supplies ContentLoader with a selection that matches one Content row by its id string;
 * ContentLoader runs the query and hands back at most one Content.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.Content;

public class ContentByIdLoader extends ContentLoader {
    private final String contentId;

    public ContentByIdLoader(
            ContentResolver resolver,
            AsyncOperation<Content> callback,
            String contentId,
            CompletionListener next) {
        super(resolver, callback, next);
        this.contentId = contentId;
    }

    @Override
    public String buildSelection() {
        String query =
                null;
        // Both null and empty ids give a null selection, which ContentLoader turns into a null
        // result without querying; an id of abc becomes Content.contentID='abc'.
        if (contentId != null && contentId.length() > 0) {
            query =
                    "Content.contentID=" +
                    DatabaseUtils.sqlEscapeString(contentId);
        }

        return query;
    }
}
