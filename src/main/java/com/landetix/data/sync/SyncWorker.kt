package com.landetix.data.sync

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.landetix.data.repository.EtchRepository
import com.landetix.debug.Tracer
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Convergencia local/remote:
 *
 * 1. **Mantenimiento mensual**: limpieza de la caché local si toca.
 *
 * 2. **Subir pendientes**: los etchings aún no sincronizados se empujan al backend.
 *
 * 3. **Refrescar caché desde backend**: se piden los etchings a la API si la caché está caducada.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val repository: EtchRepository
) : CoroutineWorker(context, params) {

    /**
     * Every step runs inside the try, so any exception from maintenance, upload or fetch makes
     * WorkManager retry the whole run, maintenance included.
     */
    override suspend fun doWork(): Result {
        return try {
            // Returns success rather than retry, so a missing session ends this run instead of
            // scheduling backoff retries.
            if (!repository.hasValidApiSession()) {
                Log.d("SyncWorker", "skip: no valid API session yet")
                return Result.success()
            }

            repository.monthlyMaintenanceIfNeeded()

            // These three reads only feed the trace line; runCatching keeps a failure here from
            // aborting the sync.
            val userId = runCatching { repository.getCurrentUser().id }.getOrNull()
            val deviceSn = runCatching { repository.getDeviceInfo()?.serialNumber }.getOrNull()
            // If counting fails, pending falls back to 0, so this run skips the upload and uses
            // the longer staleness threshold.
            val pending = runCatching { repository.countPendingSync() }.getOrDefault(0)
            Tracer.d(
                "SyncTrace",
                "begin tokenTail=… userId=${userId ?: "?"} deviceSN=${deviceSn ?: "?"} pending=$pending"
            )

            val uploaded = if (pending > 0) repository.pushPendingToBackend() else 0

            // Tras subir pendientes, refrescar la caché remota enseguida sin esperar al TTL.
            val fetched = if (pending > 0) {
                repository.fetchEtchingsFromApiIfStale(0L)
            } else {
                // TTL más largo cuando no hay nada local pendiente.
                repository.fetchEtchingsFromApiIfStale(10_000L)
            }
            Tracer.d("SyncTrace", "end: uploaded=$uploaded fetched=$fetched")

            Result.success()
        } catch (e: Exception) {
            Log.e("SyncError", "Error en sincronización: ${e.message}", e)
            Result.retry()
        }
    }
}
