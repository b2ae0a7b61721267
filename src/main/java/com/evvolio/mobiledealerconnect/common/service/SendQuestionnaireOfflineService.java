/*
 * Runs as a JobDispatcher job that, when a session profile exists, asks InitialQualityManager to
 * send questionnaires saved offline. It logs the outcome through a listener, reports itself
 * finished at once, and is not rescheduled if stopped.
 */
package com.evvolio.mobiledealerconnect.common.service;

import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class SendQuestionnaireOfflineService extends JobService {


    @Override
    public boolean onStartJob(JobParameters job) {
        //verify if there is profile for sending
        if (SessionDataManager.getInstance().getCurrentProfile() != null) {
            Logger.logKeyValue("QUALITY_MANAGER", "Questionnaire offline - start");
            // The Handler binds to the Looper of the thread running onStartJob; the listener below
            // only logs, whether the send succeeds or fails.
            InitialQualityManager.sendQuestionnaireOffline(getApplicationContext(), new Handler(), new InitialQualityManager.OnInitialQualityManagerListener() {
                @Override
                public void onOperationPerformed(Object o) {
                    syncPerformed((Boolean) o);
                }

                public void syncPerformed(Boolean syncPerformed) {
                    Logger.logKeyValue("QUALITY_MANAGER", "Questionnaire offline - Sync Performed");
               }

                @Override
                public void onOperationFailed() {
                    Logger.logKeyValue("QUALITY_MANAGER", "Questionnaire offline - no reports offline submitted");
                }
            });
        } else {
            Logger.logKeyValue("QUALITY_MANAGER", "Questionnaire offline - No Profile found");
        }
        // False tells JobDispatcher that no work is still running, so it does not wait for the
        // listener callbacks.
        return false;
    }

    /**
     * Returning false asks JobDispatcher not to retry the job when it is stopped early.
     */
    @Override
    public boolean onStopJob(JobParameters job) { return false; }
}
