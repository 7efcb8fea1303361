/*
 * Supplies an OrganizationDao by resolving an AppDatabase from the provider each time get runs and
 * passing it to AppModule's provideOrganizationDao. create builds this factory around that
 * provider, in the same way as the constructor.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.OrganizationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideOrganizationDaoFactory implements Factory<OrganizationDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideOrganizationDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OrganizationDao get() {
    return provideOrganizationDao(dbProvider.get());
  }

  public static AppModule_ProvideOrganizationDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideOrganizationDaoFactory(dbProvider);
  }

  public static OrganizationDao provideOrganizationDao(AppDatabase db) {
    // Throws through checkNotNullFromProvides if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOrganizationDao(db));
  }
}
