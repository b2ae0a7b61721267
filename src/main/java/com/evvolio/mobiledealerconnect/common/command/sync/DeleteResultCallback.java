/*
 * Receives the row count that a delete task reports once it has run.
 */
package com.evvolio.mobiledealerconnect.common.command.sync;

public abstract class DeleteResultCallback {

    public abstract void onDeleted(int deleted);

}
