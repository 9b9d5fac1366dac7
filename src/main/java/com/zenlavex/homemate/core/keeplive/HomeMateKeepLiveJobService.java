/*
 * Periodic job started by the scheduler that KeepLiveHelper.scheduleJob sets up. Each run checks
 * ViCenterService first and, only when that service was already running, goes on to check
 * MoonService. Whichever stopped service it finds is restarted, and the job's class name is passed
 * along as the intent source.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zenlavex.homemate.util.AppLogger;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class HomeMateKeepLiveJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppLogger.getCommLogger().i("Job service started.");
        Context context = getApplicationContext();
        if (!KeepLiveHelper.ensureViCenterService(context, HomeMateKeepLiveJobService.class.getSimpleName())) {
            KeepLiveHelper.ensureMoonService(context, HomeMateKeepLiveJobService.class.getSimpleName());
        }
        // Returning false tells JobScheduler the work finished inside this call, so jobFinished
        // never needs to be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AppLogger.getCommLogger().d("Job service stoped.");
        // False asks the system not to reschedule this particular run when it is stopped early.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.getCommLogger().d("Job service destroy.");
    }
}
