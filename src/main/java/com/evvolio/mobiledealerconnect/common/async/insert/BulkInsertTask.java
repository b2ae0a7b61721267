package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;

/**
 * Wrapper class Bulk Insert into database.
 *
 */
public class BulkInsertTask extends AsyncTask<ContentValues, Integer, Integer> implements CompletionListener {

	private final Uri uri;
	/**
	 * These rows are the ones actually inserted. The varargs passed to execute are ignored.
	 */
	private final ContentValues[] values;
	private final ContentResolver resolver;
	private final BulkInsertCallback callback;
	private final CompletionListener completionListener;
	
	/**
	 * Constructor.
	 * @param resolver - content resolver of the application
	 * @param uri - uri of the table to insert the values
	 * @param values - values to bulk insert
	 * @param callback - callback listener to handle the result
	 * @param completionListener - callback to handle the insertion completion
	 */
	public BulkInsertTask(ContentResolver resolver, Uri uri, ContentValues[] values, BulkInsertCallback callback, CompletionListener completionListener) {
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
		this.completionListener = completionListener;
		this.callback = callback;
	}

	/**
	 * Constructor without a callback.
	 * @param resolver - content resolver of the application
	 * @param uri - uri of the table to insert the values
	 * @param values - values to bulk insert
	 * @param completionListener - callback to handle the insertion completion
	 */
	public BulkInsertTask(ContentResolver resolver, Uri uri, ContentValues[] values, CompletionListener completionListener) {
		this(resolver, uri, values, null, completionListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer doInBackground(ContentValues... params) {
		return insertValues(params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
	
	protected Integer insertValues(ContentValues... params) {
		int finalResult = 0;
		
		try {
			// An exception is printed and the count stays 0. A failed insert therefore reads as
			// zero rows, except when values is empty, where 0 equals the length and is treated as
			// success.
			finalResult = resolver.bulkInsert(uri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return finalResult;
	}
	
	protected void notifyResult(Integer result) {
		// check the result and handle for any errors
		if (callback != null) {
			// Success means the provider reported exactly as many rows as were supplied. A partial
			// insert counts as failure.
			if (result == values.length) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
		}
		
		// The completion listener runs whether the insert succeeded or failed, so any chained step
		// always proceeds.
		if (completionListener != null) {
			completionListener.onComplete();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onComplete() {
		// This task is itself a CompletionListener, which lets it be chained: it starts only when
		// the previous step completes. An AsyncTask can execute only once, so it must not be
		// completed twice.
		execute();
	}
	
	/**
	 * Callback listener use to notify the result of the insertion.
	 *
	 */
	public interface BulkInsertCallback {
		
		/**
		 * Insertion successful.
		 */
		public void onSuccess();
		
		/**
		 * Insertion failed.
		 */
		public void onFailure();
	}
}
