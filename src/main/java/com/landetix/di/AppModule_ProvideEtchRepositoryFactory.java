/*
 * Assembles the EtchRepository from eleven dependencies: the RetrofitHolder, nine DAOs and
 * UserPreferences. The constructor and create only store providers, and nothing is resolved until
 * get runs. get pulls one value from each provider and forwards them in a fixed order to
 * AppModule's provideEtchRepository through the static method. That static method also serves
 * callers that already hold the dependencies, and it rejects a null repository through
 * checkNotNullFromProvides.
 */
package com.landetix.di;

import com.landetix.data.local.dao.AppMetaDao;
import com.landetix.data.local.dao.BranchBrandDao;
import com.landetix.data.local.dao.BranchDao;
import com.landetix.data.local.dao.BrandDao;
import com.landetix.data.local.dao.DeviceDao;
import com.landetix.data.local.dao.EtchingDao;
import com.landetix.data.local.dao.OrganizationDao;
import com.landetix.data.local.dao.SettingDao;
import com.landetix.data.local.dao.UserDao;
import com.landetix.data.local.datastore.UserPreferences;
import com.landetix.data.repository.EtchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides EtchRepository, built from the RetrofitHolder, the DAOs and UserPreferences.
 */
public final class AppModule_ProvideEtchRepositoryFactory implements Factory<EtchRepository> {
  /**
   * Network side of the repository; the holder is resolved on each get call, like every other
   * provider in this class.
   */
  private final Provider<AppModule.RetrofitHolder> retrofitHolderProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<BranchDao> branchDaoProvider;

  private final Provider<BrandDao> brandDaoProvider;

  private final Provider<BranchBrandDao> branchBrandDaoProvider;

  private final Provider<EtchingDao> etchingDaoProvider;

  private final Provider<SettingDao> settingDaoProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<OrganizationDao> organizationDaoProvider;

  private final Provider<AppMetaDao> appMetaDaoProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Every parameter has a distinct type, so passing two of them in swapped positions fails to
   * compile instead of wiring the wrong DAO.
   */
  public AppModule_ProvideEtchRepositoryFactory(
      Provider<AppModule.RetrofitHolder> retrofitHolderProvider,
      Provider<UserDao> userDaoProvider, Provider<BranchDao> branchDaoProvider,
      Provider<BrandDao> brandDaoProvider, Provider<BranchBrandDao> branchBrandDaoProvider,
      Provider<EtchingDao> etchingDaoProvider, Provider<SettingDao> settingDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<OrganizationDao> organizationDaoProvider,
      Provider<AppMetaDao> appMetaDaoProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.retrofitHolderProvider = retrofitHolderProvider;
    this.userDaoProvider = userDaoProvider;
    this.branchDaoProvider = branchDaoProvider;
    this.brandDaoProvider = brandDaoProvider;
    this.branchBrandDaoProvider = branchBrandDaoProvider;
    this.etchingDaoProvider = etchingDaoProvider;
    this.settingDaoProvider = settingDaoProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.organizationDaoProvider = organizationDaoProvider;
    this.appMetaDaoProvider = appMetaDaoProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public EtchRepository get() {
    // Each provider's get runs in the listed order, from retrofitHolderProvider to
    // userPreferencesProvider, so building those dependencies happens in that order. A provider
    // that throws stops the later ones from being resolved.
    return provideEtchRepository(retrofitHolderProvider.get(), userDaoProvider.get(), branchDaoProvider.get(), brandDaoProvider.get(), branchBrandDaoProvider.get(), etchingDaoProvider.get(), settingDaoProvider.get(), deviceDaoProvider.get(), organizationDaoProvider.get(), appMetaDaoProvider.get(), userPreferencesProvider.get());
  }

  public static AppModule_ProvideEtchRepositoryFactory create(
      Provider<AppModule.RetrofitHolder> retrofitHolderProvider,
      Provider<UserDao> userDaoProvider, Provider<BranchDao> branchDaoProvider,
      Provider<BrandDao> brandDaoProvider, Provider<BranchBrandDao> branchBrandDaoProvider,
      Provider<EtchingDao> etchingDaoProvider, Provider<SettingDao> settingDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<OrganizationDao> organizationDaoProvider,
      Provider<AppMetaDao> appMetaDaoProvider, Provider<UserPreferences> userPreferencesProvider) {
    // create only forwards the same eleven providers to the constructor and adds no checks of its
    // own.
    return new AppModule_ProvideEtchRepositoryFactory(retrofitHolderProvider, userDaoProvider, branchDaoProvider, brandDaoProvider, branchBrandDaoProvider, etchingDaoProvider, settingDaoProvider, deviceDaoProvider, organizationDaoProvider, appMetaDaoProvider, userPreferencesProvider);
  }

  /**
   * Callable without any providers when all eleven dependencies are already built; it delegates to
   * the AppModule singleton INSTANCE.
   */
  public static EtchRepository provideEtchRepository(AppModule.RetrofitHolder retrofitHolder,
      UserDao userDao, BranchDao branchDao, BrandDao brandDao, BranchBrandDao branchBrandDao,
      EtchingDao etchingDao, SettingDao settingDao, DeviceDao deviceDao,
      OrganizationDao organizationDao, AppMetaDao appMetaDao, UserPreferences userPreferences) {
    // If AppModule returns null, checkNotNullFromProvides throws a NullPointerException, so this
    // path never hands out a null EtchRepository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEtchRepository(retrofitHolder, userDao, branchDao, brandDao, branchBrandDao, etchingDao, settingDao, deviceDao, organizationDao, appMetaDao, userPreferences));
  }
}
