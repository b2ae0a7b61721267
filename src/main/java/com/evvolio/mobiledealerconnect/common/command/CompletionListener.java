package com.evvolio.mobiledealerconnect.common.command;

/**
 * Callback for chaining asynchronous steps.
 */
public interface CompletionListener {

    /**
     * Called when the operation is completed.
     */
    void onComplete();

}
