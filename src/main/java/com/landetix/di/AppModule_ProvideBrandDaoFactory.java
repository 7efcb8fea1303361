/*
 * Supplies a BrandDao by fetching an AppDatabase from its provider on each get and passing it to
 * AppModule's provideBrandDao. Nothing is cached in this class, so every get call runs that
 * provider method again.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.BrandDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideBrandDaoFactory implements Factory<BrandDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideBrandDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BrandDao get() {
    return provideBrandDao(dbProvider.get());
  }

  public static AppModule_ProvideBrandDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideBrandDaoFactory(dbProvider);
  }

  public static BrandDao provideBrandDao(AppDatabase db) {
    // A null DAO from AppModule makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBrandDao(db));
  }
}
