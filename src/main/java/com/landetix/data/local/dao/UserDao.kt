/*
 * Keeps the signed-in user row: its session tokens, its selected branch and the verifier used for
 * offline login, looked up by rut or by id.
 */
package com.landetix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.landetix.data.local.entity.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * REPLACE swaps in the whole row on conflict, so any column the new object leaves unset
     * overwrites the stored value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    /**
     * Returns null when no user has this rut.
     */
    @Query("SELECT * FROM user WHERE rut = :rut LIMIT 1")
    suspend fun getByRut(rut: String): UserEntity?

    @Query("DELETE FROM user")
    suspend fun clearUser()

    /**
     * All three columns are overwritten together, and a null argument stores NULL.
     */
    @Query("UPDATE user SET accessToken = :access, refreshToken = :refresh, tokenExpiresAt = :expireAt WHERE id = :userId")
    suspend fun updateTokens(userId: Int, access: String?, refresh: String?, expireAt: Long?)

    /**
     * Returns the number of rows changed, which is 0 when no user has that id.
     */
    @Query("UPDATE user SET accessToken = NULL, refreshToken = NULL, tokenExpiresAt = NULL WHERE id = :userId")
    suspend fun clearSession(userId: Int): Int

    @Query("""
        UPDATE user 
        SET currentBranchId = :branchId 
        WHERE id = :userId
    """)
    /**
     * Returns the number of rows changed, so 0 tells the caller no user had that id.
     */
    suspend fun updateCurrentBranch(userId: Int, branchId: Int): Int

    /**
     * Emits null when no user has that rut or no branch is set, and emits again whenever the user
     * table changes.
     */
    @Query("SELECT currentBranchId FROM user WHERE rut = :rut LIMIT 1")
    fun getSelectedBranchId(rut: String): Flow<Int?>

    /**
     * Stores the local verifier that offline login checks; the session tokens stay.
     */
    @Query("UPDATE user SET passwordHashLocal = :hash, saltPassword = :salt, prefVerifier = :ver WHERE id = :userId")
    suspend fun updateUserVerifier(userId: Int, hash: String, salt: String, ver: Int?)
}
