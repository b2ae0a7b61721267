// Stand-in for Play services Tasks' Task: an already completed task holding its result.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) { this.result = result; }

    /**
     * The listener runs at once, inside this call; Play services schedules it on the main thread
     * instead.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() { return result != null; }

    public TResult getResult() { return result; }
}
