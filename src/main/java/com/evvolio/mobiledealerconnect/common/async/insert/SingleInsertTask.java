package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.CompletionQueryHandler;

/**
 * Wrapper class around the Content Provider that does an insert asynchronously.
 *
 */
public class SingleInsertTask extends CompletionQueryHandler {
	
	private final Uri uri;
	private final ContentValues values;
	private final SingleInsertCallback callback;
	
	/**
	 * Constructor. Uri: uri where to insert. Values: object to insert.
	 * @param resolver - ContentResolver of the application
	 * @param uri
	 * @param values
	 * @param callback
	 * @param completionListener
	 */
	public SingleInsertTask(ContentResolver resolver, Uri uri, ContentValues values, 
			SingleInsertCallback callback, CompletionListener completionListener) {
		
		super(resolver, completionListener);
		
		this.uri = uri;
		this.values = values;
		this.callback = callback;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onComplete() {
		try {
			// Token 0 and a null cookie are passed through. onInsertComplete does not use them
			// beyond forwarding them to the parent.
			startInsert(0, null, uri, values);
		} catch (Exception e) {
			// If startInsert throws, the exception is only printed. onInsertComplete never runs,
			// so neither callback fires.
			e.printStackTrace();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
		// check the result and handle for any errors
		if (callback != null) {
			// A null returned Uri means the provider inserted nothing.
			if (uri != null) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
		}
		
		// The parent call comes after the callback, so the callback runs before the completion
		// chain continues.
		super.onInsertComplete(token, cookie, uri);
	}

	/**
	 * Callback used to handle the Insertion.
	 *
	 */
	public interface SingleInsertCallback {
		public void onSuccess();
		public void onFailure();
	}
}
