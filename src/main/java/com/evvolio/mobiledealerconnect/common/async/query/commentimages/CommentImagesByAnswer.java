/*
 * Loads the comment images stored for one answer and passes them as a list to an AsyncOperation
 * callback, as one step in a chain of CompletionListener steps. onComplete builds a selection on
 * the CommentImages answer column. It hands that selection, the table URI and columns, a result
 * listener and the next step to an AsyncQuery. The listener turns each cursor row into a
 * CommentImage. When there is no answer to match, the callback receives null and the chain moves
 * on at once.
 */
package com.evvolio.mobiledealerconnect.common.async.query.commentimages;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentImagesByAnswer implements CompletionListener {
    private final ContentResolver resolver;
    private final AsyncOperation<List<CommentImage>> callback;
    private final String answer;
    private final CompletionListener next;

    public CommentImagesByAnswer(
            ContentResolver resolver,
            AsyncOperation<List<CommentImage>> callback,
            String answer,
            CompletionListener next) {
        this.resolver = resolver;
        this.callback = callback;
        this.answer = answer;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // A null or empty answer skips the query entirely, and next is invoked directly from that
        // branch so the chain continues.
        if (AppUtils.isNotEmpty(answer)) {
            // sqlEscapeString wraps the answer in single quotes and doubles any quote inside it,
            // so an answer of a'b becomes CommentImages.answer='a''b'.
            String query =
                    "CommentImages.answer=" +
                    DatabaseUtils.sqlEscapeString(answer);
            // next is handed to AsyncQuery rather than called here, so continuing the chain on
            // this branch is left to AsyncQuery.
            new AsyncQuery(
                            resolver,
                            DealerProviderContract.CommentImagesTable.CONTENT_URI,
                            DealerProviderContract.CommentImagesTable.COLUMNS,
                            query,
                            null,
                            new AsyncQuery.AsyncQueryListener() {
                                @Override
                                public void onSuccess(Cursor cursor) {
                                    // The list stays null when no cursor arrives, so callers see
                                    // null for a missing cursor but an empty list for a query that
                                    // matched no rows.
                                    List<CommentImage> commentImages = null;
                                    if (cursor != null) {
                                        commentImages = new ArrayList<>();
                                        // Starting from before the first row, moveToNext visits
                                        // each row once and stops after the last.
                                        while (cursor.moveToNext()) {
                                            CommentImage commentImage = new CommentImage(cursor);
                                            commentImages.add(commentImage);
                                        }
                                        cursor.close();
                                    }
                                    if (CommentImagesByAnswer.this.callback != null) {
                                        CommentImagesByAnswer.this.callback.readCommandPerformed(commentImages);
                                    }
                                }
                            },
                            next)
                    .onComplete();
        } else {
            if (callback != null) {
                // Passing null here matches the no-cursor case in onSuccess, not the empty-result
                // case.
                callback.readCommandPerformed(null);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }
}
