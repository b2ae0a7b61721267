package com.evvolio.mobiledealerconnect.common.async.insert;

import java.util.List;

/**
 * Callback listener used to handle asynchronous operations on list of object.
 *
 * @param <T>
 */
public abstract class ListCallback<T> {
	
	/**
	 * Called when the items have been retrieved.
	 * @param items
	 */
	abstract public void onItems(List<T> items);
	
	/**
	 * Called when the process completes.
	 */
	abstract public void onFinished();
}
