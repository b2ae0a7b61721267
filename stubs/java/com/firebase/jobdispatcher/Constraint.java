// Stand-in for Firebase JobDispatcher's Constraint.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
