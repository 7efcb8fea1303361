/*
 * Runs a one-off forced sync and purge in the background. On each run it builds its own HTTP
 * client, Retrofit holder, database and preferences, then wires them into a repository.
 */
package com.landetix.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.landetix.data.repository.EtchRepository
import com.landetix.di.AppModule

class ForceMonthlyMaintenanceWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val okHttp = AppModule.provideOkHttpClient(ctx)
        val retrofitHolder = AppModule.RetrofitHolder(ctx, okHttp)
        val db = AppModule.provideDatabase(ctx)
        val prefs = AppModule.provideUserPreferences(ctx)
        // All DAOs come from the one database instance built just above.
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
        // Any exception becomes a failure, so WorkManager does not retry this work, and nothing
        // reschedules it.
        return try {
            repo.forceSyncAndPurge()
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
