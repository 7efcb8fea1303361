package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.AppMetaDao
import com.landetix.data.local.dao.BranchBrandDao
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.entity.AppMetaEntity
import com.landetix.data.local.entity.SettingEntity
import com.landetix.data.mappers.toDomain
import com.landetix.data.mappers.toEntity
import com.landetix.data.mappers.toEntityGlobal
import com.landetix.data.remote.dto.SyncRefs
import com.google.gson.Gson
import java.time.YearMonth

@Suppress("TooManyFunctions")
class EtchRepository(
    private val branchDao: BranchDao,
    private val brandDao: BrandDao,
    private val etchingDao: EtchingDao,
    private val settingDao: SettingDao,
    private val organizationDao: OrganizationDao,
    private val appMetaDao: AppMetaDao,
    private val branchBrandDao: BranchBrandDao
) {

    data class ResetDoneDto(
        val success: Boolean,
        val message: String?,
        val redirect_to: String?
    )

    private suspend fun handleRefsUpdate(parsedRefs: SyncRefs) {
        Log.d("SyncParser", "Processing refs update...")

        /**
         * Each ref section is independent; a null section or null item list skips that table, and
         * an empty list performs an insert of nothing.
         */
        parsedRefs.brands?.items?.let { items ->
            val entities = items.map { it.toEntityGlobal() }
            brandDao.insertBrands(entities)
            Log.d("SyncParser", "Upserted ${items.size} brands.")
        }

        parsedRefs.branches?.items?.let { items ->
            val entities = items.map { it.toDomain().toEntity() }
            branchDao.insertBranches(entities)
            Log.d("SyncParser", "Upserted ${items.size} branches.")
        }

        parsedRefs.organizations?.items?.let { items ->
            val entities = items.map { it.toDomain().toEntity() }
            organizationDao.insertOrganizations(entities)
            Log.d("SyncParser", "Upserted ${items.size} organizations.")
        }

        // The brand/branch pivot table is replaced as a whole
        parsedRefs.brand_branch?.items?.let { items ->
            branchBrandDao.clearAll()
            // The clear runs only when brand_branch items arrive, so a sync that omits this
            // section leaves the existing pivots intact; an empty list still wipes them.
            val entities = items.map { it.toEntity() }
            branchBrandDao.insertAll(entities)
            Log.d("SyncParser", "Upserted ${items.size} brand_branch pivots.")
        }

        /**
         * Each setting value is stored as its JSON encoding, so a string "x" is saved as "\"x\""
         * and a number 5 as "5"; readers must parse the value as JSON.
         */
        parsedRefs.settings?.let { settingsObj ->
            val settingsList = settingsObj.entries.map { entry ->
                SettingEntity(name = entry.key, value = Gson().toJson(entry.value))
            }
            settingDao.insertSettings(settingsList)
            Log.d("SyncParser", "Upserted settings for ${settingsObj.size} keys.")
        }

        Log.d("SyncParser", "Refs update processed.")
    }

    private suspend fun getSettingValue(name: String): String? {
        // Loads every setting and scans linearly; the first row with a matching name is returned,
        // or null when none match.
        return settingDao.getAllSettings().find { it.name == name }?.value
    }

    suspend fun deleteEtchingsByIds(ids: List<Int>) {
        // An empty id list returns without touching the DAO.
        if (ids.isNotEmpty()) {
            etchingDao.deleteByIds(ids)
        }
    }

    private suspend fun putSettingValue(name: String, value: String) {
        settingDao.insertSettings(listOf(SettingEntity(name = name, value = value)))
    }

    // Falls back to the settings table when the meta table has no value
    private suspend fun getMetaValue(name: String): String? {
        // A key present in the meta table wins; otherwise the settings table is searched, so a
        // setting with the same name can still supply the value.
        return appMetaDao.getValue(name) ?: getSettingValue(name)
    }

    private suspend fun putMetaValue(name: String, value: String) {
        appMetaDao.upsert(AppMetaEntity(key = name, value = value))
    }

    /**
     * Formats as year-month, for example "2024-03", taken from the system clock and default time
     * zone.
     */
    private fun nowYearMonth(): String = YearMonth.now().toString()


    // ================= EXCEPCIONES =================
    class AuthException(message: String) : Exception(message)
    class UserNotFoundException(message: String) : Exception(message)
    class NetworkException(message: String) : Exception(message)
    class ApiException(message: String) : Exception(message)
    class DeviceException(message: String) : Exception(message)
    class BranchException(message: String) : Exception(message)
    class CreateEtchingException(message: String) : Exception(message)
    private companion object
}
