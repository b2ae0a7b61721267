/*
 * Callback pair told whether an entity's row update succeeded or failed.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

public abstract class UpdateListener<T> {
    public abstract void onFailure();

    public abstract void onSuccess(T entity);
}
