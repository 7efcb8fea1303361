/*
 * Supplies the EtchingDao to the graph: get draws an AppDatabase from the stored provider and
 * forwards it to AppModule's provideEtchingDao through the static method. Callers that already
 * hold a database can use that method directly.
 */
package com.landetix.di;

import com.landetix.data.local.AppDatabase;
import com.landetix.data.local.dao.EtchingDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the DAO from AppDatabase through AppModule.
 */
public final class AppModule_ProvideEtchingDaoFactory implements Factory<EtchingDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideEtchingDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EtchingDao get() {
    return provideEtchingDao(dbProvider.get());
  }

  public static AppModule_ProvideEtchingDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideEtchingDaoFactory(dbProvider);
  }

  public static EtchingDao provideEtchingDao(AppDatabase db) {
    // checkNotNullFromProvides throws on a null result, so a missing DAO shows up here at
    // injection time.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEtchingDao(db));
  }
}
