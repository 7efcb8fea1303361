package com.landetix.data.repository

import com.landetix.data.local.dao.AppMetaDao
import com.landetix.data.local.dao.BranchBrandDao
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.DeviceDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.local.entity.DeviceEntity
import com.landetix.data.mappers.toEntity
import com.landetix.di.AppModule
import com.landetix.domain.model.Etching
import com.landetix.utils.NetworkConfig
import com.landetix.utils.requireActiveBranchId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao,
    private val branchDao: BranchDao,
    private val brandDao: BrandDao,
    private val etchingDao: EtchingDao,
    private val settingDao: SettingDao,
    private val deviceDao: DeviceDao,
    private val organizationDao: OrganizationDao,
    private val appMetaDao: AppMetaDao,
    private val branchBrandDao: BranchBrandDao,
    private val userPreferences: UserPreferences
) {

    private companion object {
        const val LAST_MAINT_KEY = "meta_last_maintenance_month"
    }

    // Momento de la última descarga de grabados (ms)
    @Volatile
    private var lastEtchingsFetchAt: Long = 0L

    // Serializa las descargas de grabados
    private val etchFetchMutex = Mutex()

    // ---- Estado global de mantenimiento pendiente -----------------------------
    private val _maintenancePending = MutableStateFlow(false)

    /**
     * Exposed as a read-only Flow so only this repository can change the flag; it starts as false.
     */
    fun maintenancePendingFlow(): Flow<Boolean> = _maintenancePending

    /** Activa/desactiva el aviso global de mantenimiento mensual. */
    suspend fun setMonthlyMaintenancePending(pending: Boolean) {
        // A StateFlow ignores a value equal to the current one, so repeating the same flag does
        // not notify collectors again.
        _maintenancePending.emit(pending)
    }

    // ---- Resolver siempre un branch_id válido --------------------------------
    private suspend fun resolveSafeBranchId(): Int {
        // 1) intenta con la sucursal activa de la sesión
        val active = runCatching { requireActiveBranchId() }.getOrDefault(-1)
        // Only positive ids count as an active branch; -1 means the session lookup failed.
        if (active > 0) return active

        // 2) fallback: primera sucursal cacheada en Room
        return runCatching {
            // Returns -1 when Room has no branches or the query throws, so callers must check for
            // a non-positive id.
            branchDao.getAllBranches().firstOrNull()?.id ?: -1
        }.getOrDefault(-1)
    }

    // ---- Helpers genéricos ----------------------------------------------------
    private val TOKEN_SKEW_MS = 60_000L

    // ---- Device ---------------------------------------------------------------
    suspend fun getDeviceInfo(): DeviceEntity? = deviceDao.getDevice()

    suspend fun saveDeviceInfo(
        serial: String,
        imei: String,
        sim: String,
        androidId: String,
        baseUrl: String
    ) {
        val device = DeviceEntity(
            serialNumber = serial,
            imei = imei,
            simSerial = sim,
            androidId = androidId,
            baseUrl = baseUrl
        )
        deviceDao.saveDevice(device)
        // Set the base URL after the device row is saved, so the stored record and the live config
        // agree.
        NetworkConfig.setBaseUrl(baseUrl)
        // Rebuild the client only after the new base URL is set, so requests go to the new server.
        retrofitHolder.initializeRetrofitBlocking()
    }

    // ---- Updates (local + remoto si aplica) -----------------------------------
    suspend fun updateEtching(etching: Etching) {
        // The row is saved as unsynced before any remote call, so a failed or skipped upload still
        // leaves it marked pending.
        etchingDao.updateEtching(etching.copy(isSynced = false).toEntity())
        // si tiene remoteId, propaga al backend
        if (etching.remoteId != null && etching.remoteId > 0) {
            syncEtchingRemote(etching)
        }
    }

}
