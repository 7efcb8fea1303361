package com.landetix.data.repository

import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.mappers.toDomain
import com.landetix.domain.model.Branch
import com.landetix.domain.model.Organization
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class EtchRepository @Inject constructor(
    private val userDao: UserDao,
    private val branchDao: BranchDao,
    private val settingDao: SettingDao,
    private val brandDao: BrandDao,
    private val userPreferences: UserPreferences
) {

    class UserNotFoundException(message: String) : Exception(message)

    suspend fun getCurrentBranch(): Branch {
        val user = getCurrentUser()
        val branches = branchDao.getAllBranches()
        if (branches.isEmpty()) {
            throw Exception("No se encontraron sucursales")
        }

        /**
         * A null currentBranchId matches no branch and falls through to the fallbacks below.
         */
        val userBranch = branches.firstOrNull { it.id == user.currentBranchId }
        if (userBranch != null) {
            return userBranch.toDomain()
        }

        // With a single branch available, it becomes the user's current branch
        if (branches.size == 1) {
            val singleBranch = branches.first()
            userDao.updateCurrentBranch(user.id, singleBranch.id)
            return singleBranch.toDomain()
        }

        /**
         * With several branches and none matching the user's current id, the first branch is
         * returned without updating the user, so later calls repeat this choice.
         */
        return branches.first().toDomain()
    }

    /**
     * transformLatest cancels the previous user query whenever the stored rut changes, so only the
     * latest user's branch id is emitted.
     */
    fun listenCurrentBranchId(): Flow<Int?> = userPreferences.getLastRut()
        .transformLatest { rut ->
            if (rut == null) {
                // No stored rut means no signed-in user, so the stream emits null instead of
                // querying.
                emit(null)
            } else {
                emitAll(
                    userDao.getUserByRut(rut).map { user ->
                        user?.currentBranchId
                    }
                )
            }
        }

    fun fetchLocalBranches(): Flow<List<Branch>> = branchDao.observeBranches()
        .map { items -> items.map { it.toDomain() } }

    fun getCurrentOrganization(): Organization {
        return Organization(id = 2, name = "Acme Autos")
    }

    @Throws(UserNotFoundException::class)
    suspend fun updateCurrentBranch(branchId: Int) {
        val current = getCurrentUser()
        val rowsAffected = userDao.updateCurrentBranch(current.id, branchId)
        // Zero affected rows means no user row matched the id, which is reported as an error
        // rather than ignored.
        if (rowsAffected <= 0) {
            throw IllegalStateException("Error al actualizar sucursal: no hubo lineas afectadas")
        }
    }

    suspend fun getBrandNameById(brandId: Int): String {
        return brandDao.getBrandById(brandId)?.name ?: "Marca desconocida"
    }

    suspend fun getBrandsForBranch(branchId: Int?): List<BrandEntity> {
        return if (branchId != null) {
            brandDao.getBrandsForBranchOnce(branchId)
        } else {
            emptyList()
        }
    }

    suspend fun getSettings(): Map<String, List<Int>> {
        val gson = Gson()
        return settingDao.getAllSettings().associate { settingEntity ->
            // Each setting value is a JSON array of integers; unreadable values become an empty list
            val list = try {
                // fromJson can return null, for example on empty input; that also becomes an empty
                // list.
                gson.fromJson(settingEntity.value, Array<Int>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            // associate keeps the last entry when two settings share a name.
            settingEntity.name to list
        }
    }

    private fun normalizeString(p: String?): String {
        // Null input yields an empty string; otherwise surrounding whitespace is removed before
        // uppercasing.
        return p?.trim()?.uppercase() ?: ""
    }
}
