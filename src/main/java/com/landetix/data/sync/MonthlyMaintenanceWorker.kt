package com.landetix.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.landetix.data.repository.EtchRepository
import com.landetix.di.AppModule
import java.util.concurrent.TimeUnit

/**
 * Background guard for the monthly maintenance run.
 * Reschedules itself until the maintenance has run.
 */
class MonthlyMaintenanceWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    companion object {
        /**
         * Schedule (or re-schedule) the next maintenance attempt.
         *
         * This worker is intentionally implemented as a self-rescheduling retry loop.
         */
        fun scheduleNext(context: Context, delayMinutes: Long = 0) {
            // Backoff starts at ten minutes and grows exponentially when doWork returns retry.
            val request = OneTimeWorkRequest.Builder(MonthlyMaintenanceWorker::class.java)
                .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.MINUTES)
                .build()
            val wm = WorkManager.getInstance(context)
            // KEEP leaves a queued or running attempt in place, so at most one maintenance request
            // stays queued under this name and a retrying run keeps its attempt count.
            wm.enqueueUniqueWork(
                    "etch_monthly_maintenance",
                ExistingWorkPolicy.KEEP,
                    request
            )
        }
    }

    /**
     * A run either completes maintenance or marks it pending and queues another attempt ten
     * minutes later.
     */
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // Avoid infinite loops in case of persistent crashes.
        if (runAttemptCount > 5) return Result.failure()

        val okHttp = AppModule.provideOkHttpClient(ctx)
        val retrofitHolder = AppModule.RetrofitHolder(ctx, okHttp)
        val db = AppModule.provideDatabase(ctx)
        val prefs = AppModule.provideUserPreferences(ctx)
        val repo = EtchRepository(
            retrofitHolder,
            db.userDao(),
            db.branchDao(),
            db.brandDao(),
            db.branchBrandDao(),
            db.etchingDao(),
            db.settingDao(),
            db.deviceDao(),
            db.organizationDao(),
            db.appMetaDao(),
            prefs,
        )
        return try {
            val ran = repo.monthlyMaintenanceIfNeeded()
            // False means maintenance did not run yet; the pending flag records that it is still
            // owed.
            if (!ran) {
                repo.setMonthlyMaintenancePending(true)
                // Keep polling until maintenance has run.
                scheduleNext(ctx, 10)
                Result.retry()
            } else {
                repo.setMonthlyMaintenancePending(false)
                Result.success()
            }
        } catch (e: Exception) {
            // Retry later.
            repo.setMonthlyMaintenancePending(true)
            scheduleNext(ctx, 10)
            Result.retry()
        }
    }
}
