package com.landetix.data.repository

import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.remote.dto.ApiMessageResponse
import com.landetix.data.remote.dto.ReportEmailRequest
import com.landetix.data.remote.dto.ReportsRangeResponse
import com.landetix.data.remote.dto.ReportsSummaryResponse
import com.landetix.di.AppModule
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val settingDao: SettingDao,
    private val userPreferences: UserPreferences,
) {

    /**
     * Starts false until initMonthlyMaintenanceFlag runs.
     */
    private val _maintenancePending = MutableStateFlow(false)

    class UserNotFoundException(message: String) : Exception(message)

    // --- Remote Reports ---

    @Throws(UserNotFoundException::class)
    suspend fun getReportsSummary(year: Int? = null, month: Int? = null): ReportsSummaryResponse {
        // Throws UserNotFoundException before any request when there is no current user.
        val token = getCurrentUser().token
        return retrofitHolder.apiService.getReportsSummary("Bearer $token", year, month)
    }

    // Vuelve a cargar el resumen cada vez que cambia el RUT activo.
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun getReportsSummaryFlow(year: Int? = null, month: Int? = null): Flow<ReportsSummaryResponse> {
        // flatMapLatest cancels a summary request still in flight when the active RUT changes
        // again, so only the latest account's result is emitted.
        return userPreferences.activeRut.flatMapLatest { _ ->
            flow {
                emit(getReportsSummary())
            }
        }
    }

    @Throws(UserNotFoundException::class)
    suspend fun getReportsRange(from: String? = null, to: String? = null): ReportsRangeResponse {
        val token = getCurrentUser().token
        return retrofitHolder.apiService.getReportsRange("Bearer $token", from, to)
    }

    @Throws(UserNotFoundException::class)
    suspend fun sendReportEmail(email: String, year: Int? = null, month: Int? = null, from: String? = null, to: String? = null): ApiMessageResponse {
        val token = getCurrentUser().token
        return retrofitHolder.apiService.sendReportEmail("Bearer $token", ReportEmailRequest(email = email, year = year, month = month, dateFrom = from, dateTo = to))
    }

    // --- Active Branch (flujo estándar) ---

    /**
     * Devuelve el id de la sucursal activa del usuario logueado.
     * Prioriza la selección guardada localmente.
     * Si no hay selección guardada o es inválida (-1), hace fallback al backend.
     */
    suspend fun getActiveBranchId(): Int? {
        val local = listenCurrentBranchId().first()
        // -1 is treated like no saved selection, so a stored -1 never counts as an active branch.
        if (local != null && local != -1) return local
        // Any failure in the backend lookup, including a missing user, becomes null instead of an
        // exception.
        return runCatching { getCurrentBranch().id }.getOrNull()
    }

    /**
     * Flow de sucursal activa derivado de listenCurrentBranchId().
     */
    fun listenActiveBranchId(): Flow<Int?> {
        return listenCurrentBranchId().map { it }
    }

    private fun nowApiTimestamp(): String {
        // Gives local wall-clock time with no zone, e.g. "2024-03-05 14:07:09".
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return LocalDateTime.now().format(formatter)
    }

    // --- Housekeeping mensual ---

    private fun currentMonthKey(): String {
        val ym = YearMonth.now()
        // Gives a key like "202403" for March 2024, so equal keys mean the same month.
        return ym.format(DateTimeFormatter.ofPattern("yyyyMM"))
    }

    suspend fun isMonthlyMaintenancePending(): Boolean {
        val entity = settingDao.getByName("housekeeping_pending")
        // Only the exact text "1" counts as pending; a missing row or any other value reads as
        // false.
        return entity?.value == "1"
    }

    suspend fun initMonthlyMaintenanceFlag() {
        val currentKey = nowYearMonth()
        val lastKey = getMetaValue("meta_last_maintenance_month")
        // On the first run the current month is stored and nothing is marked pending, so
        // maintenance is due only after the month changes.
        if (lastKey == null) {
            // primera vez: no marcar aún
            putMetaValue("meta_last_maintenance_month", currentKey)
            _maintenancePending.emit(false)
            return
        }
        // Regla: si el mes actual difiere, está pendiente
        _maintenancePending.emit(lastKey != currentKey)
    }

}
