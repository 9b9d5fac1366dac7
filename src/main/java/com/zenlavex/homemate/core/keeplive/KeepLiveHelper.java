/*
 * Keeps the app's background services alive. scheduleJob registers a periodic
 * HomeMateKeepLiveJobService run through JobScheduler on Lollipop and later, and cancelJobs clears
 * older registrations first so scheduling again does not stack jobs. The two ensure methods start
 * ViCenterService or MoonService through ServiceStarter whenever AppUtils.isServiceRunning2
 * reports them stopped. They tag the start intent with the caller's name under the "intentSourcce"
 * extra, so anything reading it must use that exact key.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;

public class KeepLiveHelper {

    /**
     * JobScheduler exists from API 21 (Lollipop) onward, and every job call in this class is gated
     * on this check.
     */
    public static boolean isJobSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 启动一个Job在一段时间后唤醒Moon服务
     */
    public static boolean scheduleJob(Context context) {
        boolean result = false;
        if (isJobSupported()) {
            // cancelAll drops every job this app has scheduled, not only id 1, before the new one
            // is registered.
            cancelJobs(context);
            JobInfo.Builder builder;
            try {
                JobScheduler bJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Job id 1 runs the keep-alive service; scheduling the same id again replaces the
                // earlier job.
                builder = new JobInfo.Builder(1,
                        new ComponentName(context.getPackageName(),
                                HomeMateKeepLiveJobService.class.getName()));
                // A period of 120000 ms, that is two minutes between runs.
                builder.setPeriodic(120000);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setRequiresCharging(false);
                builder.setRequiresDeviceIdle(false);
                JobInfo jobInfo = builder.build();
                bJobScheduler.schedule(jobInfo);
                // Trace: 120000 ms / 1000 = 120 s, which formatInterval renders as "2min 0sec ".
                String afterTime = formatInterval((int) jobInfo.getIntervalMillis() / 1000);
                AppLogger.getCommLogger().i("Schedule job serivce.After " + afterTime);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().i(e);
            }
            result = true;
        } else {
            AppLogger.getCommLogger().v("App don't support jobservice.");
        }
        return result;
    }

    /**
     * Formats a number of seconds as "Xh Ymin Zsec", leaving out leading zero parts.
     */
    private static String formatInterval(final int s) {
        // Example: 3725 s gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, so "1h 2min
        // 5sec"; 45 s gives "45sec ".
        int hours = s / 3600;
        int minutes = (s - hours * 3600) / 60;
        int seconds = s % 60;
        return hours > 0 ? hours + "h " + minutes + "min " + seconds + "sec"
                : minutes > 0 ? minutes + "min " + seconds + "sec " : s + "sec ";
    }


    /**
     * 停止已启动的Job
     */
    public static void cancelJobs(Context context) {
        if (isJobSupported()) {
            JobScheduler bJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            bJobScheduler.cancelAll();
        }
    }

    /**
     * 保证Vicenter服务不被杀掉
     *
     * @return true: 重启了服务 false: 未重启服务
     */
    public static boolean ensureViCenterService(Context context, String intentSource) {
        boolean restartViCenter = false;
        // A null context or an empty source skips the running check entirely and returns false,
        // the same value as "already running".
        if (context != null && !TextUtils.isEmpty(intentSource)) {
            if (!AppUtils.isServiceRunning2(context, ViCenterService.class.getName())) {
                AppLogger.getHmDebugLogger().e("VicenterService is not working,restart it.");
                Intent stateService = new Intent(context, ViCenterService.class);
                stateService.putExtra("intentSourcce", intentSource);
                // ServiceStarter is handed the intent with the source tag attached, and the method
                // then reports true.
                ServiceStarter.start(context, stateService);
                restartViCenter = true;
            } else {
                AppLogger.getHmDebugLogger().i("VicenterService is running...");
            }
        }
        return restartViCenter;
    }

    /**
     * 保证MoonService服务不被杀掉
     *
     * @return true: 重启了服务 false: 未重启服务
     */
    public static boolean ensureMoonService(Context context, String intentSource) {
        boolean restartMoonService = false;
        // This is the same guard as in ensureViCenterService: false covers both "already running"
        // and "skipped because of bad arguments".
        if (context != null && !TextUtils.isEmpty(intentSource)) {
            if (!AppUtils.isServiceRunning2(context, MoonService.class.getName())) {
                AppLogger.getHmDebugLogger().e("MoonService is not working,restart it.");
                Intent stateService = new Intent(context, MoonService.class);
                stateService.putExtra("intentSourcce", intentSource);
                ServiceStarter.start(context, stateService);
                restartMoonService = true;
            } else {
                AppLogger.getHmDebugLogger().i("MoonService is running...");
            }
        }
        return restartMoonService;
    }
}
