/*
 * Loads the survey stored for one user profile, as a step in a CompletionListener chain.
 * onComplete queries the survey table by profile through AsyncQuery, and parseSurvey turns the
 * cursor into a single Survey for the optional callback. The next step is handed to AsyncQuery, or
 * called directly when the profile is empty.
 */
package com.evvolio.mobiledealerconnect.common.query.survey2;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class SurveyLoader implements CompletionListener {

    private final AsyncOperation<Survey> callback;
    private final String userProfile;
    private final ContentResolver resolver;
    private final CompletionListener next;

    public SurveyLoader(ContentResolver resolver, AsyncOperation<Survey> callback, String userProfile, CompletionListener next){
        this.resolver = resolver;
        this.callback = callback;
        this.userProfile = userProfile;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // With no profile nothing is queried: the callback gets null and next is called directly.
        if(AppUtils.isNotEmpty(userProfile)) {
            String query = "Survey.userProfile=?";
            String[] args = new String[]{userProfile};
            new AsyncQuery(resolver, DealerProviderContract.SurveyTable.CONTENT_URI, DealerProviderContract.SurveyTable.COLUMNS, query, args, (cursor) -> parseSurvey(cursor), next).onComplete();
        }
        else{
            if(callback != null) {
                callback.readCommandPerformed(null);
            }
            if (next != null) {
                next.onComplete();
            }
        }
    }

    /**
     * Keeps only the last row, because each pass overwrites survey: three matching rows give the
     * Survey built from the third row. No rows, or a null cursor, give null to the callback. The
     * callback is called in every case, and after the cursor is closed.
     */
    private void parseSurvey(Cursor cursor){
        Survey survey = null;
        if(cursor != null){
            while(cursor.moveToNext()){
                survey = new Survey(cursor);

            }
            cursor.close();
        }

        if(callback != null){
            callback.readCommandPerformed(survey);
        }

    }
}
