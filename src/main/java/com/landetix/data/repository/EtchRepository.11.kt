package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.dto.EtchingDto
import com.landetix.data.remote.dto.MassStoreItemResult
import com.landetix.domain.model.User

// Writes server push results back into local storage: matching each result to its local
// etching by plate, updating remote ids and sync times, and upserting etchings that came back.
class EtchRepository(
    // ========== ETCHINGS (LOCAL) ==========
    private val etchingDao: EtchingDao
) {
    private suspend fun handlePushResults(
        pending: List<EtchingEntity>,
        results: List<MassStoreItemResult>,
        defaultBranchId: Int
    ) {
        if (results.isEmpty()) return

        // Plates are normalized on both sides so a result matches its pending row despite case or
        // spacing differences; if two pending rows normalize alike, the later one wins.
        val pendingByPlate = pending.associateBy { normalizeString(it.plate) }
        val nowIso = nowIsoTimestamp()

        for (result in results) {
            val local = pendingByPlate[normalizeString(result.plate)]
            val etching = result.etching
            // When the server returns the full etching it takes priority and replaces the local
            // row, whatever success says.
            if (etching != null) {
                upsertFromPushResult(etching, local, defaultBranchId)
                continue
            }

            val remoteId = result.etching_id
            // Without a returned etching, a row is only marked synced when the push succeeded, an
            // id came back and a local plate matched; anything else is just logged.
            if (result.success && remoteId != null && local != null) {
                etchingDao.updateRemoteId(local.id, remoteId)
                etchingDao.markAsSyncedWithTime(local.id, nowIso)
            } else {
                Log.w(
                    "SyncTrace",
                    "push_result unresolved plate=${result.plate} success=${result.success} code=${result.code}"
                )
            }
        }
    }

    private suspend fun upsertFromPushResult(
        dto: EtchingDto,
        local: EtchingEntity?,
        defaultBranchId: Int
    ) {
        val normalizedPlate = normalizeString(dto.plate)
        // A branch id of zero or below counts as missing and falls back to defaultBranchId.
        val branchId = dto.branchId?.takeIf { it > 0 } ?: defaultBranchId
        // The sync time prefers the server's update time, then its creation time, and only then
        // the local clock.
        val serverIso = dto.updatedAt ?: dto.createdAt ?: nowIsoTimestamp()
        // Falls back to the current user, or 0 if the user cannot be loaded.
        val userId = dto.createdBy
            ?: local?.userId
            ?: runCatching { getCurrentUser().id }.getOrDefault(0)

        val entity = EtchingEntity(
            id = local?.id ?: 0,
            remoteId = dto.id,
            vehicleType = dto.vehicleType,
            userId = userId,
            orderNumber = dto.order,
            vinNumber = dto.vin,
            plate = normalizedPlate,
            branchId = branchId,
            brandId = dto.brandId ?: local?.brandId ?: 0,
            organizationId = dto.organizationId ?: local?.organizationId ?: 0,
            status = dto.status ?: local?.status ?: "Nuevo",
            createdAt = dto.createdAt ?: local?.createdAt ?: nowApiTimestamp(),
            updatedAt = dto.updatedAt ?: local?.updatedAt,
            printed = local?.printed ?: false,
            synced = true,
            lastSyncedAt = serverIso
        )
        etchingDao.insertEtching(entity)
    }

    private companion object {
    }
}
