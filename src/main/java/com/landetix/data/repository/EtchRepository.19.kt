package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.remote.dto.SyncRefs
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.time.YearMonth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class EtchRepository(
    private val etchingDao: EtchingDao,
    private val _maintenancePending: MutableStateFlow<Boolean>
) {

    /**
     * Parsea el campo refs que puede venir como JsonElement:
     *  - Si es objeto, intenta fromJson<SyncRefs>(...)
     *  - Si es array u otro formato distinto, devuelve null y loguea el crudo.
     */
    private fun parseRefsJson(refsJson: JsonElement?): SyncRefs? {
        // A null refs field is treated as "no refs" rather than as an error.
        if (refsJson == null) {
            Log.d("SyncParser", "Refs JSON is null.")
            return null
        }

        return try {
            val refsType = object : com.google.gson.reflect.TypeToken<SyncRefs>() {}.type
            // A JSON array or wrong shape throws JsonSyntaxException, logged with the raw JSON and
            // mapped to null.
            Gson().fromJson(refsJson, refsType)
        } catch (e: JsonSyntaxException) {
            Log.e("SyncParser", "JsonSyntaxException when parsing refs as SyncRefs: ${e.message}. Received JSON: $refsJson", e)
            null // No parseable como SyncRefs
        } catch (e: Exception) {
            Log.e("SyncParser", "Unexpected error parsing refs: ${e.message}", e)
            null
        }
    }

    suspend fun countPendingSync(): Int = withContext(Dispatchers.IO) {
        etchingDao.getUnsyncedEtchings().size
    }

    /**
     * Sube lo pendiente al backend y devuelve CUÁNTOS se sincronizaron.
     * Cuenta los pendientes antes/después para calcular el delta.
     */
    suspend fun pushPendingToBackend(): Int = withContext(Dispatchers.IO) {
        // Counted before the sync so the delta reflects only what this call cleared; if other rows
        // become pending meanwhile, the result is clamped at zero instead of going negative.
        val before = etchingDao.getUnsyncedEtchings().size
        try {
            syncData()
        } catch (e: Throwable) {
            Log.e("SyncTrace", "pushPendingToBackend fail: ${e.message}", e)
        }
        // Counts after the attempt even when syncData() throws, so a partial sync still reports
        // the rows it cleared.
        val after = etchingDao.getUnsyncedEtchings().size
        (before - after).coerceAtLeast(0) // Lo que dejó de estar pendiente
    }

    // Purga mensual local de las etchings ya sincronizadas de meses anteriores
    suspend fun monthlyMaintenanceIfNeeded(): Boolean {
        Log.d("Maintenance", ">>> Entering monthlyMaintenanceIfNeeded()")

        // Month in ISO form, for example "2024-05"; the same string is passed to the DAO as the
        // cutoff and stored as the last maintenance month.
        val thisMonth = YearMonth.now().toString()
        val last = getMetaValue("meta_last_maintenance_month")
        Log.d("Maintenance", "Current Month: $thisMonth, Last Maintenance Month: $last")

        val unsyncedCountBefore = etchingDao.getUnsyncedEtchings().size
        Log.d("Maintenance", "Unsynced etchings count BEFORE sync: $unsyncedCountBefore")

        if (unsyncedCountBefore > 0) {
            Log.d("Maintenance", "Attempting to push $unsyncedCountBefore pending etchings to backend.")
            try {
                pushPendingToBackend() // Sube los pendientes
                Log.d("Maintenance", "pushPendingToBackend() executed.")
            } catch (e: Exception) {
                Log.e("Maintenance", "Error during pushPendingToBackend(): ${e.message}", e)
            }
        } else {
            Log.d("Maintenance", "No unsynced etchings found. Skipping pushPendingToBackend().")
        }

        // Ahora sí, limpia las ya sincronizadas de meses anteriores
        val candidates = etchingDao.getSyncedEtchingsWithOldDates(thisMonth)
        Log.d("Maintenance", "Found ${candidates.size} synced etchings from previous months eligible for cleanup.")

        // Log each purge candidate
        candidates.forEach { etch ->
            Log.d("Maintenance", "Purge Candidate: id=${etch.id}, remoteId=${etch.remoteId}, plate='${etch.plate}', createdAt='${etch.createdAt}', synced=${etch.synced}")
        }

        // A failed push is caught above and does not stop the purge; only rows already synced are
        // candidates, so unsynced etchings are never deleted here.
        val purgedSuccessfully = if (candidates.isNotEmpty()) {
            Log.d("Maintenance", "Proceeding to delete ${candidates.size} old synced etchings.")
            try {
                val ids = candidates.map { it.id }
                etchingDao.deleteByIds(ids)
                Log.d("Maintenance", "Successfully deleted ${ids.size} etchings.")
                true
            } catch (e: Exception) {
                Log.e("Maintenance", "Error during deletion of old etchings: ${e.message}", e)
                false
            }
        } else {
            Log.d("Maintenance", "No old synced etchings found for cleanup.")
            // Nothing to purge and maintenance was already done this month.
            if (last == thisMonth) {
                Log.d("Maintenance", "Maintenance already marked as done for $thisMonth. No purge needed.")
                _maintenancePending.emit(false) // Ensure it's false
                Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Already done for current month, nothing to purge")
                return true // Already done for this month, and nothing new to purge.
            }
            // If last != thisMonth but nothing to purge, we can consider it done for thisMonth.
            Log.d("Maintenance", "Last maintenance was for a previous month ($last), but nothing to purge. Marking as done for $thisMonth.")
            // With nothing to purge, the month is marked done anyway, so a later call this month
            // returns early through the branch above.
            putMetaValue("meta_last_maintenance_month", thisMonth)
            _maintenancePending.emit(false)
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Nothing to purge, marked as done")
            return true 
        }

        // The month is recorded only after the delete succeeds; on failure it stays unrecorded and
        // the next call retries the purge.
        if (purgedSuccessfully) {
            Log.d("Maintenance", "Purge was successful. Updating meta_last_maintenance_month to $thisMonth.")
            putMetaValue("meta_last_maintenance_month", thisMonth)
            _maintenancePending.emit(false) // maintenance done
            Log.d("Maintenance", "Set _maintenancePending to false.")
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Success")
            return true
        } else {
            Log.w("Maintenance", "Purge was unsuccessful or partially failed. Keeping _maintenancePending as true.")
            // Emits true explicitly, so a flow that an earlier run had set to false is reported as
            // pending again.
            _maintenancePending.emit(true)  // sigue pendiente
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Purge failed")
            return false
        }
    }

    private companion object
}
