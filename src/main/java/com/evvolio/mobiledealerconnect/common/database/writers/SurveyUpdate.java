/*
 * Writes one Survey into the survey table through the ProviderUpdate hooks: three timestamps, the
 * survey ID and the owning profile ID. The row is matched on survey ID.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class SurveyUpdate extends ProviderUpdate<Survey> {

    public SurveyUpdate(ContentResolver contentResolver, Survey surveyUpdater,
                        UpdateListener<Survey> listener, CompletionListener completionListener){
        super(contentResolver, surveyUpdater, listener, completionListener);
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.SurveyTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // Long.valueOf turns each timestamp into a Long, so the Long overload of ContentValues.put
        // is chosen for all three timestamp columns.
        values.put(DealerProviderContract.unwrap("Survey.activeEquipmentsTimestamp"),
                Long.valueOf(entity.getActiveTimeStamp()));
        values.put(DealerProviderContract.unwrap("Survey.archivedEquipmentsTimestamp"),
                Long.valueOf(entity.getArchivedTimeStamp()));
        values.put(DealerProviderContract.unwrap("Survey.questionnairesTimestamp"),
                Long.valueOf(entity.getQuestionnaireTimeStamp()));
        values.put(DealerProviderContract.unwrap("Survey.surveyID"),
                entity.getId());
        // The profile ID is read directly from the survey, whereas SectionUpdate reads it from a
        // nested profile object.
        values.put(DealerProviderContract.unwrap("Survey.userProfile"),
                entity.getUserProfileId());
        return values;
    }

    @Override
    protected String buildSelection() {
        String selection = "Survey.surveyID" + "=?";
        return CursorUtils.removePrefix("Survey", selection);
    }

    @Override
    protected String[] buildSelectionArgs() {
        // Supplies the single argument for the single ? in buildSelection; for example, ID "s1"
        // gives {"s1"}.
        return new String[] {entity.getId()};
    }
}
