/*
 * Singleton ListLoader for survey Answer objects that turns list and single-item requests into
 * provider commands. A list request wraps the answers in an AnswerInsert. Its ListCallback passes
 * the items it reports to the caller's success callback and turns its finished signal into a
 * failure. A single-item request wraps one answer in an AnswerUpdate, whose UpdateListener maps
 * onto the caller's ResultCallback. Per-item loading is routed to saveAnswer.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.AnswerInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.AnswerUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class AnswerStore extends ListLoader<Answer> {
	//region Member Variables
	private static AnswerStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, Answer object, ProviderFacade.FailableCallback<Answer> callback) {
		saveAnswer(context, object, callback);
	}

	@Override
	protected ProviderUpdate<Answer> createItemRequest(Context context, Answer object, ProviderFacade.ResultCallback<Answer> callback) {
		return createAnswerOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private AnswerStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized AnswerStore getInstance() {
		// The method is synchronized, so the null check and the creation happen under the class
		// lock, and concurrent first calls all get the same instance.
		if (instance == null) {
			instance = new AnswerStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveAnswer (Context context, Answer answer, ProviderFacade.FailableCallback<Answer> callback) {
	};

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<Answer> toLoad,
	                                              final ProviderFacade.FailableCallback<List<Answer>> callback,
	                                              final boolean loadInOrder) {
		// onItems hands the reported list to callback.onSuccess and onFinished becomes
		// callback.onFailed. Both paths call callback directly, so a non-null callback is
		// required.
		return new AnswerInsert(context.getContentResolver(), toLoad, new ListCallback<Answer>() {
			@Override
			public void onItems(List<Answer> items) {
				callback.onSuccess(items);
			}

			@Override
			public void onFinished() {
				callback.onFailed();
			}
		}, null);
	}

	protected ProviderUpdate<Answer> createAnswerOperation (final Context context, final Answer obj,
	                                                      final ProviderFacade.ResultCallback<Answer> callback) {
		// The listener's onSuccess and onFailure map onto the ResultCallback's onSuccess and
		// onFailed. callback is dereferenced without a check, so it must be non-null.
		return new AnswerUpdate(context.getContentResolver(), obj, new UpdateListener<Answer>() {
			@Override
			public void onSuccess(Answer obj) {
				callback.onSuccess(obj);
			}

			@Override
			public void onFailure() {
				callback.onFailed();
			}
		}, null);
	}
	//endregion
}
