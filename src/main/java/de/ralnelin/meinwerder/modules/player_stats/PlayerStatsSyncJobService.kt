/*
 * Refreshes the player stats bundle once a day in the background through the Android JobScheduler.
 * scheduleJob replaces any job with the same id by a persisted periodic job that needs a network.
 * onStartJob forces a refresh from the API, skipping the stored file, and signals the end with
 * jobFinished. onStopJob disposes the running subscription. The injected fields are set in
 * onCreate, before any job starts.
 */
package de.ralnelin.meinwerder.modules.player_stats

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.common.util.logd
import app.common.util.logw

class PlayerStatsSyncJobService: JobService()
{
    @Inject
    lateinit var playerStatsManager: PlayerStatsManager
    
    @Inject
    lateinit var checkIfAppActivePeriodIsOverUC: ActivePeriodChecker
    
    private var refreshDisposable = Disposables.empty()
    
    companion object
    {
        private var jobId = 475620
        
        fun scheduleJob(context: Context)
        {
            val serviceComponent = ComponentName(context, PlayerStatsSyncJobService::class.java)
            val builder = JobInfo.Builder(jobId, serviceComponent)
            val refreshInterval = TimeUnit.DAYS
            // The 5000 ms exponential backoff applies when jobFinished asks for a reschedule. The
            // period is one day converted to milliseconds, 86,400,000.
            builder.setBackoffCriteria(5000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .setPeriodic(TimeUnit.MILLISECONDS.convert(1, refreshInterval))
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            
            val tm = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Cancelling first means repeated calls leave only one job with this id.
            tm.cancel(jobId)
            tm.schedule(builder.build())
        }
    }
    
    override fun onCreate()
    {
        super.onCreate()
        (applicationContext as ComponentFactory).component.inject(this)
    }
    
    override fun onStartJob(params: JobParameters): Boolean
    {
        // Returning false tells the scheduler no work is running, so jobFinished is not expected.
        if (checkIfAppActivePeriodIsOverUC.hasExpired()) {
            // do not start the job once the app's active period is over
            return false
        }
        
        logd("PlayerStats refresh job started")
        // Drops any earlier subscription so two refreshes never run at once.
        refreshDisposable.dispose()
        refreshDisposable =
            playerStatsManager.getPlayerStatsBundle(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    Consumer {
                        logd("PlayerStats refresh succeeded")
                        jobFinished(params, false)
                    },
                    Consumer { error ->
                        logw("PlayerStats refresh failed", error)
                        // Passing true asks the scheduler to retry using the backoff criteria.
                        jobFinished(params, true)
                    }
                )
        // the work goes on asynchronously and ends with jobFinished
        return true
    }
    
    override fun onStopJob(params: JobParameters): Boolean
    {
        refreshDisposable.dispose()
        // Returning true asks the scheduler to run the stopped job again later.
        return true
    }
}
