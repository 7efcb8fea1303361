/*
 * Schedules background work through WorkManager: one sync run right away plus a periodic sync, a
 * weekly update check, and a daily maintenance job with a one-off run ten seconds later. The
 * periodic jobs wait for a connected network, but the two one-off runs have no constraints. The
 * sync interval comes from the maintenance_prefs preferences or from the caller, and it is raised
 * to at least 15 minutes before use. Each job uses a fixed unique name, so calling again replaces
 * the periodic schedules. Every sync scheduling call also reschedules the maintenance jobs first.
 */
package com.landetix.utils

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.landetix.data.remote.update.UpdateCheckWorker
import com.landetix.data.sync.MonthlyMaintenanceWorker
import com.landetix.data.sync.SyncWorker
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Programador de sincronización
 */
object SyncScheduler {

    /**
     * Floor for the sync interval in minutes, matching WorkManager's minimum periodic interval;
     * for example, 5 becomes 15.
     */
    private const val MIN_SYNC_INTERVAL = 15

    private const val DEFAULT_SYNC_INTERVAL = 60

    /**
     * Programa sincronización usando el intervalo guardado en preferencias
     * (o el valor por defecto si aún no hay configuración).
     */
    fun scheduleSync(context: Context) {
        // Mode 0 is private mode; if no interval is saved, 60 minutes is used.
        val prefs = context.getSharedPreferences("maintenance_prefs", 0)
        val savedMinutes = prefs.getInt("SYNC_INTERVAL_MIN", DEFAULT_SYNC_INTERVAL)
        val sanitizedMinutes = max(MIN_SYNC_INTERVAL, savedMinutes)
        scheduleSync(context, sanitizedMinutes)
    }

    /**
     * Programa sincronización periódica en background respetando el intervalo configurado.
     *
     * @param context Contexto de la aplicación
     * @param intervalMinutes Intervalo en minutos entre sincronizaciones
     */
    fun scheduleSync(context: Context, intervalMinutes: Int) {
        // Programa también la rutina mensual
        scheduleMonthlyMaintenance(context)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Clamped here too because callers may pass any value; for example, 0 becomes 15.
        val sanitizedMinutes = max(MIN_SYNC_INTERVAL, intervalMinutes)

        val periodic = PeriodicWorkRequestBuilder<SyncWorker>(
            sanitizedMinutes.toLong(), TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .build()

        // Extra run with no delay or network constraint, queued next to the periodic schedule.
        val oneTime = OneTimeWorkRequestBuilder<SyncWorker>().build()

        // KEEP leaves an immediate sync that is still pending or running in place, so repeated
        // calls don't stack runs.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "etch_sync_immediate",
            ExistingWorkPolicy.KEEP,
            oneTime
        )

        // REPLACE cancels the current periodic sync so a new interval takes effect.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "etch_sync",
            ExistingPeriodicWorkPolicy.REPLACE,
            periodic
        )
    }

    /**
     * Programa verificación periódica de actualizaciones (semanal).
     */
    fun scheduleWeeklyUpdateCheck(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val periodic = PeriodicWorkRequestBuilder<UpdateCheckWorker>(7, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "etch_update_check_weekly",
            ExistingPeriodicWorkPolicy.REPLACE,
            periodic
        )
    }

    /**
     * Programa una rutina diaria de mantenimiento mensual y una ejecución única inicial.
     */
    fun scheduleMonthlyMaintenance(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val monthly = PeriodicWorkRequestBuilder<MonthlyMaintenanceWorker>(1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "etch_monthly_daily",
            ExistingPeriodicWorkPolicy.REPLACE,
            monthly
        )

        // Ejecución única tras 10 segundos
        val kick = OneTimeWorkRequestBuilder<MonthlyMaintenanceWorker>()
            .setInitialDelay(10, TimeUnit.SECONDS)
            .build()
        // REPLACE restarts the 10-second delay on each call, so repeated calls keep postponing
        // this run.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "etch_monthly_kick",
            ExistingWorkPolicy.REPLACE,
            kick
        )
    }
}
