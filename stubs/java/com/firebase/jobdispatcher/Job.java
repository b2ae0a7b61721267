// Stand-in for Firebase JobDispatcher's Job and Job.Builder.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    Class<? extends JobService> service;
    String tag;
    boolean recurring;
    Trigger trigger;
    int[] constraints = {};

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        /** Jobs live in this process, so none outlives the next boot. */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        /** A job always replaces the one scheduled under its tag. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        /** Jobs are not retried: a stopped job waits for its next window. */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            job.constraints = constraints;
            return this;
        }

        /**
         * No check here; the library's build throws without a tag or service.
         */
        public Job build() {
            return job;
        }
    }
}
