/*
 * Supplies an AppMetaDao to the dependency graph: get pulls an AppDatabase from the stored
 * provider and hands it to AppModule's provideAppMetaDao. The static method lets callers that
 * already hold a database skip the provider.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.AppMetaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideAppMetaDaoFactory implements Factory<AppMetaDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideAppMetaDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AppMetaDao get() {
    return provideAppMetaDao(dbProvider.get());
  }

  public static AppModule_ProvideAppMetaDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideAppMetaDaoFactory(dbProvider);
  }

  public static AppMetaDao provideAppMetaDao(AppDatabase db) {
    // checkNotNullFromProvides throws if AppModule returns null, so a null DAO fails here rather
    // than at its first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppMetaDao(db));
  }
}
