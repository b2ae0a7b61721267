package com.evvolio.mobiledealerconnect.common.async.query;

/** Azione che viene eseguita al termine della lettura. */
public abstract class AsyncOperation<T> {
	/**
	 * Comando da eseguire al termine della lettura delle righe dell'oggetto.
	 * @param obj oggetto letto
	 */
	public abstract void readCommandPerformed(T obj);
}
