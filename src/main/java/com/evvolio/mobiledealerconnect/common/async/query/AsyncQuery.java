/*
 * Holds a query's URI, projection and selection, runs it only when onComplete fires, then hands
 * the resulting cursor to an optional AsyncQueryListener before passing it on to the superclass
 * handling.
 */
package com.evvolio.mobiledealerconnect.common.async.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.command.CompletionQueryHandler;

/**
 * Esegue una query asincrona e notifica la chiamata al listener.
 * Espone anche la possibilità di specificare un completionListener per
 * chiamare operazioni in asincrono all'interno del metodo onComplete.
 *
 */
public class AsyncQuery extends CompletionQueryHandler {

	private final Uri uri;
	private final String[] projection;
	private final String selection;
	private final String[] selectionArgs;
	private final AsyncQueryListener listener2;
	
	public AsyncQuery(ContentResolver cr, Uri uri, String[] projection, AsyncQueryListener listener, CompletionListener completionListener) {
		// Passes null selection and arguments, so the query carries no selection.
		this(cr, uri, projection, null, null, listener, completionListener);
	}
	
	public AsyncQuery(ContentResolver cr, Uri uri, String[] projection, String selection, String[] selectionArgs, AsyncQueryListener listener, CompletionListener completionListener) {
		super(cr, completionListener);
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		listener2 = listener;
	}

	@Override
	public void onComplete() {
		try {
			// Token 0 and a null cookie are the same for every query, and a null sort order leaves
			// ordering to the provider; an exception thrown here is only printed, not rethrown.
			startQuery(0, null, uri , projection, selection, selectionArgs, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The listener runs before the superclass handling, and a null listener simply skips this
		// step.
		if(listener2 != null) {
			listener2.onSuccess(cursor);
		}
		super.onQueryComplete(token, cookie, cursor);
	}
	
	public interface AsyncQueryListener {
		public void onSuccess(Cursor cursor);
	}
}
