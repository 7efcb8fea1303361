/*
 * Declares the app's Room database: the ten tables it stores and one abstract accessor per DAO,
 * which Room implements. Every DAO obtained from one database instance works on the same SQLite
 * file.
 */
package com.landetix.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.landetix.data.local.dao.AppMetaDao
import com.landetix.data.local.dao.BranchBrandDao
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.DeviceDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.dao.NotificationDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.entity.AppMetaEntity
import com.landetix.data.local.entity.BranchBrandEntity
import com.landetix.data.local.entity.BranchEntity
import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.local.entity.DeviceEntity
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.local.entity.NotificationEntity
import com.landetix.data.local.entity.OrganizationEntity
import com.landetix.data.local.entity.SettingEntity
import com.landetix.data.local.entity.UserEntity

/**
 * Room compares version 9 with the version of the installed file, so any change to an entity needs
 * a higher version and a migration, or opening the database fails. exportSchema writes each
 * version's schema to JSON so migrations can be checked against it.
 */
@Database(
    entities = [
        UserEntity::class,
        EtchingEntity::class,
        OrganizationEntity::class,
        BranchEntity::class,
        BrandEntity::class,
        SettingEntity::class,
        DeviceEntity::class,
        BranchBrandEntity::class,
        AppMetaEntity::class,
        NotificationEntity::class
    ],
    version = 9,
    exportSchema = true
)
/**
 * Callers reach the tables only through these accessors, and each call returns a DAO bound to this
 * database.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun etchingDao(): EtchingDao
    abstract fun organizationDao(): OrganizationDao
    abstract fun branchDao(): BranchDao
    abstract fun brandDao(): BrandDao
    abstract fun settingDao(): SettingDao
    abstract fun deviceDao(): DeviceDao
    abstract fun branchBrandDao(): BranchBrandDao
    abstract fun appMetaDao(): AppMetaDao
    abstract fun notificationDao(): NotificationDao

}
