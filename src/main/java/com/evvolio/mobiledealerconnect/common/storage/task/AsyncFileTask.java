package com.evvolio.mobiledealerconnect.common.storage.task;

import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.storage.FileStorage;

/**
 * This is the AsyncFileTask base for file operations run on the phone's storage.
 *
 */
public abstract class AsyncFileTask<L extends AsyncFileTask.HandlerPoster> implements Runnable {

    /**
     * Held for the subclasses, which use it to map failures to message ids.
     */
    protected final FileStorage storage;
    protected final L callback;

    protected AsyncFileTask(final FileStorage storage, final L callback) {
        this.storage = storage;
        this.callback = callback;
    }

    /**
     * Posts the callback's work to the thread of its <code>Handler</code>.
     *
     */
    protected abstract static class HandlerPoster {

        /**
         * Callbacks run on this Handler's thread, typically the main thread when the Handler was
         * built on its looper.
         */
        private final Handler handler;

        protected HandlerPoster(final Handler handler) {
            this.handler = handler;
        }

        protected void post(final Runnable runnable) {
            // The runnable is queued, so results arrive later than the worker finishing, in
            // posting order.
            handler.post(runnable);
        }
    }
}
