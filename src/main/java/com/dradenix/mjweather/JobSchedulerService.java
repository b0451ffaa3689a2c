/*
 * Schedules one periodic job under a fixed id; each run starts DaemonService and finishes at once.
 */
package com.dradenix.mjweather;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * API 21+: a periodic job that starts DaemonService again when the system has stopped it.
 */
@TargetApi(21)
public class JobSchedulerService extends JobService {
    private static final int JOB_ID = 1;
    /**
     * The job's period: fifteen minutes in ms, that is 15 × 60 × 1000 = 900000.
     */
    private static final long PERIOD = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // Not persisted, so the job does not outlive a reboot; scheduling again under the same
        // JOB_ID replaces the pending job instead of adding another.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                .setPeriodic(PERIOD)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        DaemonService.start(this);
        // False: the work is done within this call, so no jobFinished call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
