/*
 * Supplies ContentLoader with the selection that finds the Content row a docset points to, and
 * ContentLoader runs the query and delivers the single result. When the docset, its content or the
 * content id is missing, buildSelection returns null, which ContentLoader treats as nothing to
 * load.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.ContentResolver;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;

public class ContentByDocsetLoader extends ContentLoader {
    private final Docset docset;

    public ContentByDocsetLoader(
            ContentResolver resolver,
            AsyncOperation<Content> callback,
            Docset docset,
            CompletionListener next) {
        super(resolver, callback, next);
        this.docset = docset;
    }

    @Override
    public String buildSelection() {
        String query =
                null;
        // Each link of the chain is checked before it is dereferenced, so a partly filled docset
        // yields null instead of throwing; a content id of 12 becomes Content.contentID='12'.
        if (docset != null && docset.getContent() != null && docset.getContent().getId() != null) {
            query =
                    "Content.contentID="
                            + DatabaseUtils.sqlEscapeString(
                                    String.valueOf(docset.getContent().getId()));
        }

        return query;
    }
}
