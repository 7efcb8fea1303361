package com.landetix.data.repository

import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.dto.EtchingDto

class EtchRepository(
    private val etchingDao: EtchingDao,
    private val branchDao: BranchDao
) {
    private companion object

    /**
     * Groups unsynced etchings by normalised plate, keeps one entity per plate,
     * reconciles it with the remote record and local branch data, and deletes
     * the rest. Returns the etchings that are still pending.
     */
    private suspend fun sanitizePendingEtchings(bearer: String): List<EtchingEntity> {
        // Only unsynced rows are read, so the synced-first ordering below never changes the pick;
        // the highest id wins.
        val pending = etchingDao.getUnsyncedEtchings()
        if (pending.isEmpty()) return emptyList()

        // A failed branch read is treated as no branches, so the fallback can only come from
        // resolveSafeBranchId.
        val branches = runCatching { branchDao.getAllBranches() }.getOrDefault(emptyList())
        val availableBranchIds = branches.map { it.id }.toSet()
        // Falls back to the first stored branch, then -1; with -1 every candidate lacking a
        // positive branch is dropped below.
        val fallbackBranchId = resolveSafeBranchId().takeIf { it > 0 }
            ?: branches.firstOrNull()?.id
            ?: -1

        val duplicateIdsToDelete = mutableListOf<Int>()
        val keptPending = mutableListOf<EtchingEntity>()
        // One remote lookup per normalised plate for this pass; a null result is cached too, so a
        // miss is not retried.
        val remoteEtchingCache = mutableMapOf<String, EtchingDto?>()

        pending
            .groupBy { normalizeString(it.plate) }
            .forEach { (normalizedPlate, entriesForPlate) ->
                if (normalizedPlate.isBlank()) {
                    duplicateIdsToDelete += entriesForPlate.map { it.id }
                    return@forEach
                }

                val normalizedCandidates = entriesForPlate.map { candidate ->
                    val candidateBranchId = candidate.branchId?.takeIf { it > 0 } ?: fallbackBranchId
                    // Copies carry the fallback branch; the original rows keep theirs until
                    // updateEtching writes the chosen copy.
                    candidate.copy(branchId = candidateBranchId)
                }.filter { (it.branchId ?: 0) > 0 }

                if (normalizedCandidates.isEmpty()) {
                    duplicateIdsToDelete += entriesForPlate.map { it.id }
                    return@forEach
                }

                val chosen = normalizedCandidates.sortedWith(
                    compareByDescending<EtchingEntity> { it.synced }
                        .thenByDescending { it.id }
                ).first()

                val duplicates = normalizedCandidates.sortedWith(
                    compareByDescending<EtchingEntity> { it.synced }
                        .thenByDescending { it.id }
                ).drop(1)
                duplicateIdsToDelete += duplicates.map { it.id }

                val remoteEtching = remoteEtchingCache.getOrPut(normalizedPlate) {
                    fetchRemoteEtching(bearer, normalizedPlate)
                }
                if (remoteEtching == null) {
                    etchingDao.updateEtching(chosen)
                    keptPending += chosen
                    return@forEach
                }

                val remoteBranchId = remoteEtching.branchId ?: -1
                val duplicateByRemote = remoteEtching.id?.let { remoteId ->
                    runCatching { etchingDao.findByRemoteId(remoteId) }.getOrNull()
                }

                // Another local row already holds this remote id, so that row is kept and the
                // chosen one is deleted instead.
                if (duplicateByRemote != null && duplicateByRemote.id != chosen.id) {
                    val duplicatePlate = normalizeString(duplicateByRemote.plate)
                    val updated = duplicateByRemote.copy(
                        branchId = when {
                            remoteBranchId > 0 -> remoteBranchId
                            duplicateByRemote.branchId?.let { it > 0 } == true -> duplicateByRemote.branchId
                            else -> fallbackBranchId
                        }
                    )
                    etchingDao.updateEtching(updated)

                    // The other row counts as pending only if it shares this plate and is
                    // unsynced; otherwise it is left alone.
                    if (duplicatePlate == normalizedPlate && !updated.synced) {
                        keptPending += updated
                    }
                    duplicateIdsToDelete += chosen.id
                    return@forEach
                }

                // A remote branch that is unknown locally or missing (-1) discards the chosen row
                // rather than keeping a mismatched branch.
                if (remoteBranchId != chosen.branchId) {
                    if (remoteBranchId > 0 && remoteBranchId in availableBranchIds) {
                        val updated = chosen.copy(
                            remoteId = remoteEtching.id,
                            branchId = remoteBranchId
                        )
                        etchingDao.updateEtching(updated)
                        keptPending += updated
                    } else {
                        duplicateIdsToDelete += chosen.id
                    }
                    return@forEach
                }

                val updated = chosen.copy(remoteId = remoteEtching.id)
                etchingDao.updateEtching(updated)
                keptPending += updated
            }

        if (duplicateIdsToDelete.isNotEmpty()) {
            // distinct() guards against one id being queued twice through different paths.
            etchingDao.deleteByIds(duplicateIdsToDelete.distinct())
        }

        return keptPending
    }

}
