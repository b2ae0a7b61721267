/*
 * Counts the comment images attached to the answers of one report and hands the number to a
 * success callback when the chain reaches this step. onComplete runs one blocking raw SQL count
 * through the profile database helper. The query joins CommentImages to Answer and filters on the
 * report id, and the callback gets 0 when no cursor comes back.
 */
package com.evvolio.mobiledealerconnect.common.async.query.commentimages;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

public class CommentImageCount implements CompletionListener {
    private final Context context;
    private final ProviderFacade.SuccessCallback<Integer> callback;
    private final String reportId;

    public CommentImageCount(Context context, ProviderFacade.SuccessCallback<Integer> callback, String reportId) {
        this.context = context;
        this.callback = callback;
        this.reportId = reportId;
    }

    @Override
    public void onComplete() {
        // COUNT over imageFileName counts only rows whose file name is not null. The report id is
        // bound through the ? placeholder rather than spliced into the text.
        String query =
                "SELECT COUNT (CommentImages.imageFileName)  FROM CommentImages INNER JOIN Answer ON Answer.answerId=CommentImages.answer WHERE Answer.reportIdDb=?";
        String[] selectionArgs = new String[]{reportId};

        Cursor cursor =
                ProfileDatabaseHelper.getInstance(context)
                        .queryLogged(query, selectionArgs);

        if (cursor != null) {
            cursor.moveToFirst();
            if (callback != null) {
                // A COUNT query yields exactly one row, so column 0 of the first row is the total.
                callback.onSuccess(cursor.getInt(0));
            }
            cursor.close();
        } else {
            if (callback != null) {
                callback.onSuccess(0);
            }
        }
    }
}
