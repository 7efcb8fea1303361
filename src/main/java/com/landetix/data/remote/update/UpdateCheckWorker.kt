/*
 * Runs as a WorkManager coroutine job that asks UpdateManager for update info and, when it gets
 * some, posts a notification naming that version.
 */
package com.landetix.data.remote.update

import com.landetix.notifications.NotificationHelper

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class UpdateCheckWorker @AssistedInject constructor(
        @Assisted appContext: Context,
        @Assisted params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    private fun notifyNewVersion(versionName: String, versionCode: Int) {
        val helper = NotificationHelper(applicationContext, 9)
        helper.showNotification(
                "Nueva versión disponible",
                "LandeTix POS $versionName ($versionCode)",
                "update",
                null,
                null
        )
    }

    override suspend fun doWork(): Result {
        return try {
            val info = UpdateManager.checkForUpdate(applicationContext)
            // A null result means no update is offered, so the job still succeeds without
            // notifying.
            if (info != null) {
                notifyNewVersion(info.versionName, info.versionCode)
            }
            Result.success()
        } catch (e: Exception) {
            // Any exception, from the check or the notification, makes WorkManager schedule this
            // job again.
            Result.retry()
        }
    }
}
