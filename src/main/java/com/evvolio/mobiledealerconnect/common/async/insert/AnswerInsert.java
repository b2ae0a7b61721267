package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

/**
 * Async insert of a list of {@link Answer} to the database.
 *
 */
public class AnswerInsert extends BulkInsertCommand<Answer> {
	
	/**
	 * Constructor with callback.
	 * @param resolver - ContentResolver of the application
	 * @param items - list of answers to insert
	 * @param listener - callback listener to handle the result
	 * @param completionListener - callback to handle the insertion completion
	 */
	public AnswerInsert(ContentResolver resolver, List<Answer> items, ListCallback<Answer> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildValues() {
		// One row per answer, in list order. A null answer in the list would throw.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Answer answer : items) {
			ContentValues cv = new ContentValues();
			cv.put(DealerProviderContract.unwrap("Answer.answerId"), answer.getAnswerId());
			cv.put(DealerProviderContract.unwrap("Answer.answerValue"), answer.getAnswerValue());
			cv.put(DealerProviderContract.unwrap("Answer.commentText"), answer.getCommentText());
			// The question is stored under two ids: the local database id and the server's id.
			// Both are put even when one is null.
			cv.put(DealerProviderContract.unwrap("Answer.questionIdDb"), answer.getDbQuestionId());
			cv.put(DealerProviderContract.unwrap("Answer.questionIdServer"), answer.getServerQuestionID());
			// The not_applicable flag is stored next to answerValue, so an answer can be marked
			// N/A while keeping a value.
			cv.put(DealerProviderContract.unwrap("Answer.not_applicable"), answer.isNotApplicable());
			cv.put(DealerProviderContract.unwrap("Answer.reportIdDb"), answer.getDbReportId());
			
			values[i] = cv;
			i++;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Uri getUri() {
		return DealerProviderContract.AnswerTable.CONTENT_URI;
	}
}
