/*
 * Constructs SetupViewModel for Dagger from nine dependencies: the Application, the repository,
 * five DAOs, the database and the user preferences. Each is held as a Provider and resolved only
 * inside get, which passes all nine in constructor order to newInstance. The create method is the
 * static entry that builds the factory from the same nine providers. The three parameter lists are
 * positional, so any reordering of the SetupViewModel constructor must be repeated in get, create
 * and newInstance.
 */
package com.landetix.ui.screen.setup;

import android.app.Application;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.BranchDao;
import com.landetix.data.local.dao.DeviceDao;
import com.landetix.data.local.dao.OrganizationDao;
import com.landetix.data.local.dao.SettingDao;
import com.landetix.data.local.dao.UserDao;
import com.landetix.data.local.datastore.UserPreferences;
import com.landetix.data.repository.EtchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupViewModel_Factory implements Factory<SetupViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<EtchRepository> repositoryProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<SettingDao> settingDaoProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<BranchDao> branchDaoProvider;

  private final Provider<OrganizationDao> organizationDaoProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Stores the providers without calling them, so building the factory resolves nothing.
   */
  public SetupViewModel_Factory(Provider<Application> applicationProvider,
      Provider<EtchRepository> repositoryProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<SettingDao> settingDaoProvider, Provider<UserDao> userDaoProvider,
      Provider<BranchDao> branchDaoProvider, Provider<OrganizationDao> organizationDaoProvider,
      Provider<AppDatabase> dbProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.settingDaoProvider = settingDaoProvider;
    this.userDaoProvider = userDaoProvider;
    this.branchDaoProvider = branchDaoProvider;
    this.organizationDaoProvider = organizationDaoProvider;
    this.dbProvider = dbProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SetupViewModel get() {
    // All nine providers are resolved on every call, in the order written. If any provider fails,
    // construction stops and no partly built view model is returned. Each successful call yields a
    // new SetupViewModel.
    return newInstance(applicationProvider.get(), repositoryProvider.get(), deviceDaoProvider.get(), settingDaoProvider.get(), userDaoProvider.get(), branchDaoProvider.get(), organizationDaoProvider.get(), dbProvider.get(), userPreferencesProvider.get());
  }

  public static SetupViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<EtchRepository> repositoryProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<SettingDao> settingDaoProvider, Provider<UserDao> userDaoProvider,
      Provider<BranchDao> branchDaoProvider, Provider<OrganizationDao> organizationDaoProvider,
      Provider<AppDatabase> dbProvider, Provider<UserPreferences> userPreferencesProvider) {
    return new SetupViewModel_Factory(applicationProvider, repositoryProvider, deviceDaoProvider, settingDaoProvider, userDaoProvider, branchDaoProvider, organizationDaoProvider, dbProvider, userPreferencesProvider);
  }

  /**
   * Static and free of providers, so the view model can be built from objects already at hand. It
   * does no null checks of its own and passes every argument straight to the constructor.
   */
  public static SetupViewModel newInstance(Application application, EtchRepository repository,
      DeviceDao deviceDao, SettingDao settingDao, UserDao userDao, BranchDao branchDao,
      OrganizationDao organizationDao, AppDatabase db, UserPreferences userPreferences) {
    return new SetupViewModel(application, repository, deviceDao, settingDao, userDao, branchDao, organizationDao, db, userPreferences);
  }
}
