package com.landetix.data.repository

import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.dto.MassStoreEtching
import com.landetix.data.remote.dto.SyncPull

class EtchRepository(
    private val etchingDao: EtchingDao
) {
    private companion object {
    }

    // Guarda localmente los registros creados o actualizados en el servidor y borra los eliminados
    private suspend fun handlePullFromSync(pull: SyncPull, defaultBranchId: Int) {
        // If looking up the current user throws, the error is swallowed and 0 is used as the
        // fallback user id.
        val currentUserId = runCatching { getCurrentUser().id }.getOrDefault(0)
        // A null created_or_updated or deleted list is skipped, so a pull with only one of them
        // still applies.
        pull.created_or_updated?.forEach { dto ->
            // Sin sucursal válida (null o <= 0) se usa defaultBranchId
            val entityBranchId = (dto.branchId ?: 0).takeIf { it > 0 } ?: defaultBranchId
            // needsSync is false because this row came from the server and must not be pushed
            // back. syncedAt takes updatedAt, then createdAt, then the current time.
            val entity = EtchingEntity(
                id = 0,
                remoteId = dto.id,
                vehicleType = dto.vehicleType,
                userId = dto.createdBy ?: currentUserId, // Fallback al usuario local si el servidor envía null
                order = dto.order,
                vin = dto.vin,
                plate = normalizeString(dto.plate),
                branchId = entityBranchId,
                brandId = dto.brandId ?: 0,
                organizationId = dto.organizationId ?: 0,
                status = dto.status ?: "Nuevo",
                createdAt = dto.createdAt ?: nowApiTimestamp(),
                updatedAt = dto.updatedAt,
                needsSync = false,
                usesMassStore = true,
                syncedAt = dto.updatedAt ?: (dto.createdAt ?: nowIsoTimestamp())
            )
            etchingDao.insert(entity)
        }
        pull.deleted?.forEach { remoteId ->
            val existing = runCatching { etchingDao.findByRemoteId(remoteId) }.getOrNull()
            if (existing != null) {
                etchingDao.deleteByIds(listOf(existing.id))
            }
        }
    }

    /**
     * Blank vin and order become null before normalizing. The branch falls back like the pull
     * does: a branchId of null or 0 sends defaultBranchId.
     */
    private fun EtchingEntity.toMassStoreEtching(
        userId: Int,
        defaultBranchId: Int
    ): MassStoreEtching {
        return MassStoreEtching(
            vehicle_type = vehicleType.orEmpty(),
            plate = normalizeString(plate),
            vin = normalizeString(vin?.takeIf { it.isNotBlank() }),
            brand_id = brandId,
            user_id = userId,
            branch_id = (branchId ?: 0).takeIf { it > 0 } ?: defaultBranchId,
            order = normalizeString(order?.takeIf { it.isNotBlank() }),
            status = status.orEmpty(),
            created_at = createdAt.takeIf { it.isNotBlank() },
            updated_at = updatedAt?.takeIf { it.isNotBlank() }
        )
    }

}
