package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

/**
 * Async insert of a list of {@link Survey} to their respective database table.
 *
 */
public class SurveyInsert extends BulkInsertCommand<Survey> {

	/**
	 * Constructor with callback.
	 * @param resolver - ContentResolver of the application
	 * @param items - list of surveys to insert
	 * @param listener - callback listener to handle the result
	 * @param completionListener - callback to handle the insertion completion
	 */
	public SurveyInsert(ContentResolver resolver, List<Survey> items, ListCallback<Survey> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildValues() {
		// One ContentValues row per survey, in list order. A null survey would throw when its id
		// is read.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Survey survey : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("Survey.surveyID"), survey.getId());
			cv.put(DealerProviderContract.unwrap("Survey.archivedEquipmentsTimestamp"), survey.getArchivedTimeStamp());
			cv.put(DealerProviderContract.unwrap("Survey.activeEquipmentsTimestamp"), survey.getActiveTimeStamp());
			cv.put(DealerProviderContract.unwrap("Survey.questionnairesTimestamp"), survey.getQuestionnaireTimeStamp());
			// The profile id is read straight from the survey, so no profile object is needed
			// here.
			cv.put(DealerProviderContract.unwrap("Survey.userProfile"), survey.getUserProfileId());
			
			values[i] = cv;
			i++;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Uri getUri() {
		return DealerProviderContract.SurveyTable.CONTENT_URI;
	}

}
