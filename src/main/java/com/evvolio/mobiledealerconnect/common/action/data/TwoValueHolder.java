/*
 * Holds a pair of values of one shared type T, each stored through its own setter.
 */
package com.evvolio.mobiledealerconnect.common.action.data;

public class TwoValueHolder<T> {
    private T first;
    private T second;

    public void setFirst(T first) {
        this.first = first;
    }

    public T getSecond() {
        return second;
    }

    public void setSecond(T second) {
        this.second = second;
    }
}
