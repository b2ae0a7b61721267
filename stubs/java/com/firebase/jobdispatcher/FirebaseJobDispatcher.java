// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: jobs run in this process; when a job's
// window opens and its constraints hold, its JobService is started with the job as its parameters.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final Map<String, Job> jobs = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** A job replaces the one scheduled under its tag. */
    public void mustSchedule(Job job) {
        Job current = jobs.put(job.tag, job);
        if (current != null) handler.removeCallbacksAndMessages(current);
        // Runs at the window's start; the library may pick any time in it.
        post(job, job.trigger.windowStart);
    }

    /** Checks the constraints when the window opens; a recurring job, or one whose constraints failed, waits for the next window. */
    private void post(final Job job, int delaySeconds) {
        handler.postAtTime(() -> {
            boolean ready = constraintsHold(job);
            if (ready) context.startService(new Intent(context, job.service).putExtra(EXTRA_TAG, job.tag));
            if (job.recurring || !ready) post(job, job.trigger.windowEnd);
        }, job, SystemClock.uptimeMillis() + delaySeconds * 1000L);
    }

    private boolean constraintsHold(Job job) {
        for (int constraint : job.constraints) {
            // Other constraints count as met here, unlike the library.
            if (constraint == Constraint.ON_ANY_NETWORK) {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) return false;
            }
        }
        return true;
    }

    /** Drops every scheduled job and stops the services of those running. */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        for (Job job : jobs.values()) context.stopService(new Intent(context, job.service));
        jobs.clear();
    }
}
