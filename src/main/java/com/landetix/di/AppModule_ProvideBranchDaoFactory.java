/*
 * Supplies a BranchDao: get asks the stored provider for the AppDatabase and passes it to
 * AppModule's provideBranchDao. The static provideBranchDao lets code that already holds a
 * database reach the same logic without a provider.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.BranchDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideBranchDaoFactory implements Factory<BranchDao> {
  /**
   * Resolved on every get call, so constructing the factory does not itself request a database.
   */
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideBranchDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BranchDao get() {
    return provideBranchDao(dbProvider.get());
  }

  public static AppModule_ProvideBranchDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideBranchDaoFactory(dbProvider);
  }

  public static BranchDao provideBranchDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBranchDao(db));
  }
}
