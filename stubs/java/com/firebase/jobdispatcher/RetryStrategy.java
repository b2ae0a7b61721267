// Stand-in for Firebase JobDispatcher's RetryStrategy (jobs are not retried here).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();
}
