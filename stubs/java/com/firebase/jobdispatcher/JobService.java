// Stand-in for Firebase JobDispatcher's JobService: a started service that hands its job to onStartJob,
// and to onStopJob when it is stopped while the job still runs.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private JobParameters running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = FirebaseJobDispatcher.jobs.get(intent.getStringExtra(FirebaseJobDispatcher.EXTRA_TAG));
        if (job != null && onStartJob(job)) running = job;
        else stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running != null) onStopJob(running);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
