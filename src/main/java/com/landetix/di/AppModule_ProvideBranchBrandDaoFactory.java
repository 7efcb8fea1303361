/*
 * Supplies a BranchBrandDao to the dependency graph by pulling an AppDatabase from the stored
 * provider on each get and passing it to AppModule's provideBranchBrandDao. The static create and
 * provider methods let the graph build the factory or run that logic without an instance.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.BranchBrandDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideBranchBrandDaoFactory implements Factory<BranchBrandDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideBranchBrandDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BranchBrandDao get() {
    return provideBranchBrandDao(dbProvider.get());
  }

  public static AppModule_ProvideBranchBrandDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideBranchBrandDaoFactory(dbProvider);
  }

  public static BranchBrandDao provideBranchBrandDao(AppDatabase db) {
    // Throws through checkNotNullFromProvides when AppModule yields null, so no null DAO is
    // returned from here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBranchBrandDao(db));
  }
}
