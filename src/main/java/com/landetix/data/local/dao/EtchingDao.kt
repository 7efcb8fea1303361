/*
 * Stores etchings locally and tracks their exchange with a server through the synced, dirty and
 * remoteId columns. Local writes go through upsert, which updates a stored id or inserts a new
 * row, while server records go through insertOrUpdateByPlate, which runs as one transaction so its
 * lookups and writes cannot interleave with other writes. Unsynced rows are gathered in full or by
 * month, then marked with markAsSynced or markAsSyncedWithTime and linked with updateRemoteId.
 * Month filters compare the first seven characters of createdAt, so createdAt must begin with a
 * four-digit year, a dash and a two-digit month.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.domain.model.Etching
import kotlinx.coroutines.flow.Flow

@Dao
interface EtchingDao {
    /**
     * ABORT throws on any constraint conflict, and upsert passes that exception on to its caller.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entity: EtchingEntity): Long

    /**
     * IGNORE skips a conflicting row and returns -1 instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEtching(etching: EtchingEntity): Long

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM etching WHERE id = :etchingId LIMIT 1")
    suspend fun getEtchingById(etchingId: Int): EtchingEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEtchingIgnore(etching: EtchingEntity): Long

    /**
     * Matches the row by primary key, and when no row matches, nothing changes and nothing is
     * thrown.
     */
    @Update
    suspend fun updateEtching(etching: EtchingEntity)

    /**
     * The Flow emits again on every change to etching, and rows are ordered newest first by the
     * text order of createdAt.
     */
    @Query("SELECT * FROM etching ORDER BY createdAt DESC")
    fun observeAllEtchings(): Flow<List<EtchingEntity>>

    /**
     * Returns every row not yet marked synced, including dirty and unsynced rows, with no order
     * given.
     */
    @Query("SELECT * FROM etching WHERE synced = 0")
    suspend fun getUnsyncedEtchings(): List<EtchingEntity>

    /**
     * month must have the same seven-character year-month form as the start of createdAt.
     */
    @Query("SELECT * FROM etching WHERE synced = 0 AND substr(createdAt,1,7) = :month")
    suspend fun getUnsyncedEtchingsForMonth(month: String): List<EtchingEntity>

    /**
     * The < comparison works on text, so it orders months correctly only while both sides keep the
     * fixed-width year-month form.
     */
    @Query("SELECT * FROM etching WHERE synced = 1 AND substr(createdAt,1,7) < :currentMonth")
    suspend fun getSyncedEtchingsWithOldDates(currentMonth: String): List<EtchingEntity>

    /**
     * NOCASE folds only ASCII letters, so letters outside ASCII still match by exact case.
     */
    @Query("SELECT * FROM etching WHERE plate COLLATE NOCASE = :plate LIMIT 1")
    suspend fun findByPlate(plate: String): EtchingEntity?

    @Query("SELECT * FROM etching WHERE remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(remoteId: Int): EtchingEntity?

    @Query("SELECT * FROM etching WHERE plate = :plate COLLATE NOCASE LIMIT 1")
    suspend fun findByPlateCi(plate: String?): EtchingEntity?

    @Query("UPDATE etching SET synced = 1 WHERE id = :etchingId")
    suspend fun markAsSynced(etchingId: Int)

    /**
     * Also clears dirty and stamps updatedAt in the same statement, whereas markAsSynced sets only
     * synced.
     */
    @Query("UPDATE etching SET synced = 1, updatedAt = :syncedAt, dirty = 0 WHERE id = :etchingId")
    suspend fun markAsSyncedWithTime(etchingId: Int, syncedAt: String)

    /**
     * Flags a row changed after its last sync, and markAsSyncedWithTime clears the flag again.
     */
    @Query("UPDATE etching SET dirty = 1 WHERE id = :etchingId")
    suspend fun markAsDirty(etchingId: Int)

    /**
     * Links the local row to its server id, which insertOrUpdateByPlate later matches on first.
     */
    @Query("UPDATE etching SET remoteId = :remoteId WHERE id = :id")
    suspend fun updateRemoteId(id: Int, remoteId: Int)

    /**
     * Deletes every etching, including unsynced ones.
     */
    @Query("DELETE FROM etching")
    suspend fun clear()

    /**
     * An empty ids list expands to IN () and deletes nothing.
     */
    @Query("DELETE FROM etching WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Int>)

    /**
     * Deletes synced and unsynced rows of that month alike.
     */
    @Query("DELETE FROM etching WHERE substr(createdAt, 1, 7) = :month")
    suspend fun clearMonth(month: String)

    /**
     * Uses plain equality with no NOCASE collation, unlike findByPlate.
     */
    @Query("SELECT * FROM etching WHERE plate = :plate LIMIT 1")
    suspend fun getEtchingByPlate(plate: String): EtchingEntity?

    @Query("SELECT * FROM etching")
    suspend fun getAllEtchings(): List<EtchingEntity>

    /**
     * This is a prefix match, and SQLite LIKE ignores ASCII case. A % or _ inside plate also acts
     * as a wildcard.
     */
    @Query("SELECT * FROM etching WHERE plate LIKE :plate || '%'")
    suspend fun searchByPlateLike(plate: String): List<EtchingEntity>

    /**
     * This is a substring match under the same LIKE rules, so a blank q returns every row.
     */
    @Query("SELECT * FROM etching WHERE plate LIKE '%' || :q || '%'")
    suspend fun searchByPlate(q: String): List<EtchingEntity>

    // Returns the new row id, or the entity's own id when no row id was produced
    suspend fun upsert(entity: EtchingEntity): Long {
        // An etching whose id is already stored is updated in place instead of inserted.
        if (entity.id != 0 && getEtchingById(entity.id) != null) {
            // The update keeps the row's id, so the same id is returned.
            updateEtching(entity)
            return entity.id.toLong()
        }
        // This is reached when the id is 0 or not yet stored, and a constraint conflict throws
        // here instead of returning -1.
        val rowId = insert(entity)
        // A row id of 0 or less falls back to the entity's own id.
        return if (rowId > 0L) rowId else entity.id.toLong()
    }

    // Merges a server etching into the local table, matching first by remote id, then by normalized plate
    @Transaction
    suspend fun insertOrUpdateByPlate(remoteEtching: Etching, currentUserId: Int) {
        // The plate is trimmed and upper-cased before every lookup and write, so " ab12 " is
        // matched and stored as "AB12". A null plate finds nothing, since = NULL is never true in
        // SQL, and it is stored as an empty string.
        val normalizedPlate = remoteEtching.plate?.trim()?.uppercase()
        if (remoteEtching.remoteId != null) {
            val existingByRemote = findByRemoteId(remoteEtching.remoteId)
            if (existingByRemote != null) {
                // A synced row takes the server fields but keeps its own id, userId and dirty
                // flag.
                if (existingByRemote.synced) {
                    updateEtching(existingByRemote.copy(
                        vehicleType = remoteEtching.vehicleType,
                        order = remoteEtching.order ?: "",
                        vin = remoteEtching.vin?: "",
                        plate = normalizedPlate ?: "",
                        branchId = remoteEtching.branchId,
                        brandId = remoteEtching.brandId,
                        organizationId = remoteEtching.organizationId,
                        status = remoteEtching.status.toString(),
                        createdAt = remoteEtching.createdAt,
                        synced = true,
                        updatedAt = remoteEtching.createdAt
                    ))
                    return
                } else if (existingByRemote.remoteId == null && remoteEtching.remoteId != null) {
                    updateEtching(existingByRemote.copy(remoteId = remoteEtching.remoteId))
                    return
                } else {
                    // An unsynced local row matched by remote id keeps its local data, and the
                    // server copy is dropped.
                    return
                }
            }
        }
        // This is reached when the server etching has no remote id or no local row carries it.
        val existingByPlate = findByPlateCi(normalizedPlate)
        // Using the matched row's id makes updateEtching rewrite that row, while 0 marks a new
        // row. userId always becomes currentUserId.
        val newEntity = EtchingEntity(
            id = existingByPlate?.id ?: 0,
            remoteId = remoteEtching.remoteId,
            vehicleType = remoteEtching.vehicleType,
            userId = currentUserId,
            order = remoteEtching.order?: "",
            vin = remoteEtching.vin?:"",
            plate = normalizedPlate ?: "",
            branchId = remoteEtching.branchId,
            brandId = remoteEtching.brandId,
            organizationId = remoteEtching.organizationId,
            status = remoteEtching.status.toString(),
            createdAt = remoteEtching.createdAt,
            synced = true,
            updatedAt = remoteEtching.createdAt
        )
        if (existingByPlate != null) {
            if (existingByPlate.synced) {
                // A synced row is replaced in full, including its remoteId and userId.
                updateEtching(newEntity)
            } else if (existingByPlate.remoteId == null && remoteEtching.remoteId != null) {
                // An unsynced row that never got a server id only gains the id, and its local
                // edits stay.
                updateEtching(existingByPlate.copy(remoteId = remoteEtching.remoteId))
            } else {
                // An unsynced row that already has a remote id is left as it is.
                return
            }
        } else {
            val result = insertEtchingIgnore(newEntity)
            // -1 means a constraint rejected the insert. The row found by plate then takes the
            // server fields under its own id, and if none is found, the etching is not stored.
            if (result == -1L) {
                val conflictingEtching = findByPlateCi(normalizedPlate)
                if (conflictingEtching != null) {
                    updateEtching(newEntity.copy(id = conflictingEtching.id))
                }
            }
        }
    }
}
