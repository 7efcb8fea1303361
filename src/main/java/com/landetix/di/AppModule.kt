/*
 * Declares the singleton-scoped bindings. The API base URL is handled along two paths.
 * provideRetrofit blocks on the stored device row to set NetworkConfig.baseUrl, then builds one
 * Retrofit. RetrofitHolder builds its own ApiService on demand and rebuilds it whenever
 * NetworkConfig.baseUrl no longer matches the URL it was built for. The repository receives the
 * holder, so its calls follow base URL changes. DAOs and use cases are unscoped, but they come
 * from the singleton database and repository.
 */
package com.landetix.di

import android.content.Context
import androidx.room.Room
import com.landetix.data.local.AppDatabase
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
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.local.datastore.UserPreferencesImpl
import com.landetix.data.local.db.MIGRATION_1_2
import com.landetix.data.local.db.MIGRATION_2_3
import com.landetix.data.remote.api.ApiService
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.usecase.auth.LoginToBackendUseCase
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase
import com.landetix.domain.usecase.etching.CreateEtchingUseCase
import com.landetix.domain.usecase.etching.GetAllEtchingsUseCase
import com.landetix.domain.usecase.session.SessionUseCases
import com.landetix.utils.NetworkConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * App-wide bindings: the Room database and its DAOs, DataStore preferences, the HTTP client and the
 * Retrofit holder that follows NetworkConfig.baseUrl, the repository and the use cases built on it.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Holds the ApiService built for the current NetworkConfig.baseUrl; initializeRetrofitBlocking
     * rebuilds it after the base URL changes.
     */
    class RetrofitHolder(private val context: Context, private val okHttpClient: OkHttpClient) {
        /**
         * Volatile so the getter sees the latest pair without taking the lock; pairing the URL
         * with the service is what lets a URL change be detected.
         */
        @Volatile
        private var built: Pair<String, ApiService>? = null

        /**
         * Returns the cached service when it was built for the current base URL, otherwise
         * rebuilds it. For example, if the service was built for URL A and the base URL is now B,
         * a new pair (B, api) is built and cached.
         */
        val apiService: ApiService
            get() = built?.takeIf { it.first == NetworkConfig.baseUrl }?.second ?: initializeRetrofitBlocking()

        /**
         * Every call builds a fresh Retrofit and ApiService, even for an unchanged URL. The lock
         * makes concurrent rebuilds run one at a time, and the last one to finish is the one
         * cached.
         */
        @Synchronized
        fun initializeRetrofitBlocking(): ApiService {
            val baseUrl = NetworkConfig.baseUrl
            val api = buildRetrofit(okHttpClient, baseUrl).create(ApiService::class.java)
            built = baseUrl to api
            return api
        }
    }

    /**
     * Retrofit.Builder.baseUrl rejects, with IllegalArgumentException, a URL whose path does not
     * end in "/".
     */
    private fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Connections give up after 20 seconds, and reads after 30 seconds without data.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(@ApplicationContext context: Context): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /** Starts from the base URL stored with the device row, when there is one. */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, deviceDao: DeviceDao): Retrofit {
        // runBlocking holds the thread that first requests Retrofit until the device query
        // returns. A missing device row, or a null or blank URL, leaves NetworkConfig.baseUrl as
        // it was.
        runBlocking { deviceDao.getDevice() }?.baseUrl?.takeIf { it.isNotBlank() }?.let(NetworkConfig::setBaseUrl)
        return buildRetrofit(okHttpClient, NetworkConfig.baseUrl)
    }

    @Provides
    @Singleton
    fun provideRetrofitHolder(@ApplicationContext context: Context, okHttpClient: OkHttpClient): RetrofitHolder =
        RetrofitHolder(context, okHttpClient)

    /**
     * Opening a database whose version has no migration path through MIGRATION_1_2 and
     * MIGRATION_2_3 makes Room throw, because no destructive fallback is set.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "landetix.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()

    @Provides
    @Singleton
    fun provideUserPreferences(@ApplicationContext context: Context): UserPreferences = UserPreferencesImpl(context)

    /**
     * Unscoped: each injection asks the singleton database for its DAO.
     */
    @Provides fun provideUserDao(db: AppDatabase): UserDao = db.userDao()
    @Provides fun provideEtchingDao(db: AppDatabase): EtchingDao = db.etchingDao()
    @Provides fun provideOrganizationDao(db: AppDatabase): OrganizationDao = db.organizationDao()
    @Provides fun provideBranchDao(db: AppDatabase): BranchDao = db.branchDao()
    @Provides fun provideBrandDao(db: AppDatabase): BrandDao = db.brandDao()
    @Provides fun provideSettingDao(db: AppDatabase): SettingDao = db.settingDao()
    @Provides fun provideDeviceDao(db: AppDatabase): DeviceDao = db.deviceDao()
    @Provides fun provideBranchBrandDao(db: AppDatabase): BranchBrandDao = db.branchBrandDao()
    @Provides fun provideAppMetaDao(db: AppDatabase): AppMetaDao = db.appMetaDao()
    @Provides fun provideNotificationDao(db: AppDatabase): NotificationDao = db.notificationDao()

    /**
     * Built with the holder rather than the Retrofit binding, so API calls use the base URL that
     * is current at call time.
     */
    @Provides
    @Singleton
    fun provideEtchRepository(
        retrofitHolder: RetrofitHolder,
        userDao: UserDao,
        branchDao: BranchDao,
        brandDao: BrandDao,
        branchBrandDao: BranchBrandDao,
        etchingDao: EtchingDao,
        settingDao: SettingDao,
        deviceDao: DeviceDao,
        organizationDao: OrganizationDao,
        appMetaDao: AppMetaDao,
        userPreferences: UserPreferences
    ): EtchRepository = EtchRepository(
        retrofitHolder, userDao, branchDao, brandDao, branchBrandDao, etchingDao,
        settingDao, deviceDao, organizationDao, appMetaDao, userPreferences
    )

    /**
     * Unscoped, so each injection site gets a new use case that wraps the same singleton
     * repository.
     */
    @Provides fun provideCreateEtchingUseCase(repo: EtchRepository) = CreateEtchingUseCase(repo)
    @Provides fun provideGetAllEtchingsUseCase(repo: EtchRepository) = GetAllEtchingsUseCase(repo)
    @Provides fun provideGetBrandsByBranchUseCase(repo: EtchRepository) = GetBrandsByBranchUseCase(repo)
    @Provides fun provideLoginToBackendUseCase(repo: EtchRepository) = LoginToBackendUseCase(repo)
    @Provides fun provideSessionUseCases(prefs: UserPreferences) = SessionUseCases(prefs)
}
