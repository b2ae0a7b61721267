package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

/**
 * Holds two values of the same type, such as local and remote, and calls onReady once both are
 * non-null. A value set to null never counts as received.
 */
public abstract class DualSourceLoader<T> {

    protected Context context;
    private T firstValue;
    private T secondValue;

    public DualSourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Gets the first value received.
     *
     * @return first value, null if no value
     */
    public T getFirstValue() {
        return firstValue;
    }

    /**
     * Gets the second value received.
     *
     * @return second value, null if no value
     */
    public T getSecondValue() {
        return secondValue;
    }

    /**
     * Sets the first value received and triggers loader on ready
     * if both first and second values has been received.
     *
     * @param value the value
     */
    public void setFirstValue(T value) {
        firstValue = value;
        notifyIfReady();
    }

    /**
     * Sets the second value received and triggers loader on ready
     * if both first and second values has been received.
     *
     * @param value the value
     */
    public void setSecondValue(T value) {
        secondValue = value;
        notifyIfReady();
    }

    /**
     * Check if ready to run onReady()
     */
    private void notifyIfReady() {
        // onReady fires on every set while both values are non-null. Setting one again triggers it
        // again.
        if (firstValue != null && secondValue != null) {
            onReady();
        }
    }

    /**
     * Callback method when ready.
     */
    public abstract void onReady();

    /**
     * Clears both values. A later single set will not trigger onReady until the other value is set
     * again.
     */
    public void reset() {
        secondValue = null;
        firstValue = null;
    }
}
